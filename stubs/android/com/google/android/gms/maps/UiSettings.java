/* Stand-in for Play services' UiSettings (see GoogleMap). */
package com.google.android.gms.maps;

public class UiSettings {

    public boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
