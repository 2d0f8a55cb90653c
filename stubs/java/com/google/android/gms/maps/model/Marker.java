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
    private float mRotation;
    private float mAnchorU;
    private float mAnchorV;
    private boolean mVisible = true;

    public Marker(GoogleMap googleMap, MarkerOptions options) {
        mGoogleMap = googleMap;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
        mRotation = options.mRotation;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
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

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * The point of the icon put on the position, as shares of its width and height.
     */
    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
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
