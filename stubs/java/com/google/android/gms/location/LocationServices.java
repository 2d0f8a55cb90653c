/*
 * Stand-in for Google Play services' LocationServices: the location API a GoogleApiClient is built
 * for, and its fused location provider (here backed by Android's LocationManager).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
