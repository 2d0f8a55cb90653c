/*
 * Stand-in for Google Play services' LocationSource. Only its listener type is used.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
