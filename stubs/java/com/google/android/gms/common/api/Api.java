// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served): names an
// API that a client can add; AnyClient is what a call of the API runs on, Client a client that
// connects.
package com.google.android.gms.common.api;

public final class Api<O> {

    public final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface AnyClient {
    }

    public interface Client extends AnyClient {
        boolean isConnected();
    }
}
