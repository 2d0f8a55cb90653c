/*
 * Stand-in for Google Play services' ConnectionResult: the result code of a check or a connection.
 * Only the success code is needed; the stand-in services never fail.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
