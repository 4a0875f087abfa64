package com.calvelix;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class jsonwriterforcancel {
    /**
     * Builds the cancellation request: the ticket's ETS number and the seats to cancel, given as
     * a comma-separated list such as "12,14". Any exception is swallowed, as in JsonWriterSample.
     */
    JSONObject jsonwriterforcancel(Context context, String etstnmbr, String seats) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("etsTicketNo", etstnmbr);//ETS ticket number
            JSONArray list = new JSONArray();//seats to cancel
            for (String seat : seats.split(",")) {
                list.put(seat);
            }
            obj.put("seatNbrsToCancel", list);
            System.out.print(obj);
        } catch (Exception e) {}
        return obj;
    }
}
