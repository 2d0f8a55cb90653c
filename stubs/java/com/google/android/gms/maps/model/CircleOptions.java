/*
 * Stand-in for Google Play services' CircleOptions: the centre, radius and visibility of a new
 * circle. Fill and stroke only matter to the renderer, which the stand-in lacks.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng mCenter;
    /**
     * Radius in meters.
     */
    double mRadius = 0;
    boolean mVisible = true;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
