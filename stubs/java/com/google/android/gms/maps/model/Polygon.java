/*
 * Stand-in for Google Play services' Polygon: an area drawn on the map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the points and a visibility flag but draws nothing, unlike Google Maps, which renders the
 * polygon.
 */
public final class Polygon {
    private final GoogleMap mGoogleMap;
    private final List<LatLng> mPoints;
    private boolean mVisible;

    public Polygon(GoogleMap googleMap, PolygonOptions options) {
        mGoogleMap = googleMap;
        mPoints = new ArrayList<>(options.mPoints);
        mVisible = options.mVisible;
    }

    public void remove() {
        mGoogleMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
