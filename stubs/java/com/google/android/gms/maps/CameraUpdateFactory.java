/*
 * Stand-in for Google Play services' CameraUpdateFactory: the camera moves the app makes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom + 1);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom - 1);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, map.getCameraPosition().zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the map view less the
     * padding (in pixels) on every side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                // Play services throws IllegalStateException here before the map view has been
                // laid out; this stub uses the screen size instead, through getProjection.
                Projection projection = map.getProjection();
                double west = Projection.toWorldX(bounds.southwest.longitude);
                double east = Projection.toWorldX(bounds.northeast.longitude);
                if (east < west) {
                    // The bounds cross the 180th meridian.
                    east += 1;
                }
                double north = Projection.toWorldY(bounds.northeast.latitude);
                double south = Projection.toWorldY(bounds.southwest.latitude);
                double zoomX = log2(Math.max(1, projection.mWidth - 2 * padding) / ((east - west) * projection.mTileSize));
                double zoomY = log2(Math.max(1, projection.mHeight - 2 * padding) / ((south - north) * projection.mTileSize));
                return new CameraPosition(Projection.fromWorld((west + east) / 2, (north + south) / 2),
                        (float) Math.min(zoomX, zoomY));
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
