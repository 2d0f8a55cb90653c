/*
 * Stand-in for Google Play services' MarkerOptions: what a new marker starts with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;
    String mTitle;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /**
     * The stand-in draws no icons, so rotation and anchors change nothing.
     */
    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /**
     * The stand-in opens every info window in the middle of the map view, so this changes nothing.
     */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }
}
