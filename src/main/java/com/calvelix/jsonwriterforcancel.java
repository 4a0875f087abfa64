package com.calvelix;

import android.content.Context;

import org.json.JSONObject;

public class jsonwriterforcancel {

    JSONObject jsonwriterforcancel(Context context, String etstnmbr, String seats) {
        return new JSONObject();
    }
}
