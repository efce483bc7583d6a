// Stand-in for Google Play services' ConnectionResult (play-services-base), which is not served:
// the result code that GooglePlayServicesUtil reports.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
