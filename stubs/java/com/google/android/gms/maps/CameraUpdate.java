/*
 * Stand-in for Google Play services' CameraUpdate: a camera move made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /**
     * The camera position this update gives, starting from the map's current camera.
     */
    abstract CameraPosition apply(GoogleMap map);
}
