/*
 * Stand-in for Play services' InstanceID (GCM and its instance ids are not served): a plain
 * stand-in that hands out a token made from the app and the device id, without a push service.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + authorizedEntity + ":" + scope + ":" + device;
    }
}
