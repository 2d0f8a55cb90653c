/*
 * Stand-in for Google Play services' Projection: maps the map view's pixels to the earth for one
 * camera position, in Web Mercator with 256 dp per world width at zoom 0, as the real map does.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    /**
     * Web Mercator stops at this latitude, where the world becomes square.
     */
    private static final double MAX_LATITUDE = 85.05112878;

    final int mWidth;
    final int mHeight;
    /**
     * Pixels per world width at zoom 0.
     */
    final double mTileSize;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWidth = width;
        mHeight = height;
        mTileSize = 256 * density;
        mWorldSize = mTileSize * Math.pow(2, camera.zoom);
        mCenterX = toWorldX(camera.target.longitude) * mWorldSize;
        mCenterY = toWorldY(camera.target.latitude) * mWorldSize;
    }

    /**
     * The corners of the map view, the camera target at its centre. There is no tilt or bearing,
     * so the region is the rectangle of its bounds.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(mWidth, 0);
        LatLng nearLeft = fromScreen(0, mHeight);
        LatLng nearRight = fromScreen(mWidth, mHeight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private LatLng fromScreen(double x, double y) {
        return fromWorld((mCenterX + x - mWidth / 2.0) / mWorldSize, (mCenterY + y - mHeight / 2.0) / mWorldSize);
    }

    /**
     * Longitude as a share of the world width measured eastwards from the 180th meridian, 0..1.
     */
    static double toWorldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Latitude as a share of the world height from the top, 0..1.
     */
    static double toWorldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
