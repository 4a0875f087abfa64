/* Stand-in for Play services' GoogleMap: records markers and camera moves; draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<CameraUpdate> cameraMoves = new ArrayList<CameraUpdate>();
    private final UiSettings uiSettings = new UiSettings();

    /**
     * Returns the given options in this stub; Play services returns a new Marker.
     */
    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        return options;
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public void animateCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
