/*
 * Reports whether the device has an active network that is connected, asking ConnectivityManager
 * through the given Context.
 */
package com.calvelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    public static boolean isConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
