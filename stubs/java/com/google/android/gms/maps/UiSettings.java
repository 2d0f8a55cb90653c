/*
 * Stand-in for Google Play services' UiSettings: the map's own buttons and gestures. The stand-in
 * map draws no buttons and takes no gestures, so these settings have nothing to change.
 */
package com.google.android.gms.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
