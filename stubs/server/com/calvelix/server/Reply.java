package com.calvelix.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds replies in the app's shape: {"op":[{"ResponseCode":"1"|"0","ResponseStatus":...,...}]}.
 * Rows are plain JSONObjects; add fields with State.put or JSONObject.put.
 */
public final class Reply {

    private Reply() {
    }

    /** A success row: {"ResponseCode":"1","ResponseStatus":status}. */
    public static JSONObject ok(String status) {
        return row("1", status);
    }

    public static JSONObject row(String code, String status) {
        JSONObject r = new JSONObject();
        State.put(r, "ResponseCode", code);
        State.put(r, "ResponseStatus", status);
        return r;
    }

    /** {"op":[rows...]}. */
    public static JSONObject of(String op, JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(r);
        }
        return of(op, a);
    }

    /** {"op":rows}. */
    public static JSONObject of(String op, JSONArray rows) {
        return State.put(new JSONObject(), op, rows);
    }

    /** {"op":[{"ResponseCode":"1","ResponseStatus":status}]}. */
    public static JSONObject success(String op, String status) {
        return of(op, ok(status));
    }

    /** {"op":[{"ResponseCode":"0","ResponseStatus":status}]}. */
    public static JSONObject fail(String op, String status) {
        return of(op, row("0", status));
    }
}
