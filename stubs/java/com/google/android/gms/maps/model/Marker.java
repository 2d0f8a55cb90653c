/*
 * Stand-in for Google Play services' Marker: a point on the map with icon, title and info window.
 * A null icon is the default marker.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mGoogleMap;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;

    public Marker(GoogleMap googleMap, MarkerOptions options) {
        mGoogleMap = googleMap;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public void showInfoWindow() {
        mGoogleMap.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            mGoogleMap.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return mGoogleMap.getInfoWindowMarker() == this;
    }

    public void remove() {
        mGoogleMap.remove(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /**
     * The stand-in draws no icons, so rotation and anchor change nothing.
     */
    public void setRotation(float rotation) {
    }

    public void setAnchor(float u, float v) {
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Hiding the marker also closes its info window.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }
}
