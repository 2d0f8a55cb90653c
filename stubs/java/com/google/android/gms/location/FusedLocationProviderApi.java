/*
 * Stand-in for Google Play services' FusedLocationProviderApi. The fused provider lives in the Play
 * services app, so this one fuses Android's own GPS and network providers through LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * The Android listeners, one per provider, that forward to each requesting listener.
     */
    private final Map<LocationListener, List<android.location.LocationListener>> mForwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * The newer of the GPS and the network provider's last known fixes, or null when neither has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getLocationManager(client);
        Location last = null;
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        return last;
    }

    /**
     * Delivers the fixes of both providers to the listener on the main looper, at most one per
     * interval from each, until removeLocationUpdates. A listener asking again replaces its request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = getLocationManager(client);
        List<android.location.LocationListener> forwarders = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                manager.requestLocationUpdates(provider, request.mInterval, 0, forwarder, Looper.getMainLooper());
                forwarders.add(forwarder);
            }
        }
        mForwarders.put(listener, forwarders);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> forwarders = mForwarders.remove(listener);
        if (forwarders != null) {
            for (android.location.LocationListener forwarder : forwarders) {
                getLocationManager(client).removeUpdates(forwarder);
            }
        }
    }

    private LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
