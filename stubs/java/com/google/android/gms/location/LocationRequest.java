/*
 * Stand-in for Google Play services' LocationRequest: how often location updates are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    /**
     * Wanted time between updates in milliseconds.
     */
    long mInterval = 3600000;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /**
     * The stand-in delivers each fix as Android's providers report it, never faster than the
     * interval asks, so the fastest interval changes nothing.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * The stand-in always listens to both the GPS and the network provider, so the priority changes
     * nothing.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
