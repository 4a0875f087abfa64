/*
 * Stand-in for Play services' SupportMapFragment (maps for the support library are not served,
 * and a map renderer is not rebuilt here): a plain fragment with no view that hands the callback a
 * GoogleMap which records the markers and camera moves the app makes.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
