package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the GCM part of Play services is not served
 * here): only the result code the app compares with.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
