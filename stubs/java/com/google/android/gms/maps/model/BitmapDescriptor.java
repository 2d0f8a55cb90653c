/*
 * Stand-in for Google Play services' BitmapDescriptor: a marker icon, kept as the drawable resource
 * it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
