// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served): the
// status code that an API call ended with.
package com.google.android.gms.common.api;

public final class Status {

    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
