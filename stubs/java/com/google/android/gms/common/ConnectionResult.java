// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served):
// the outcome of connecting to Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
