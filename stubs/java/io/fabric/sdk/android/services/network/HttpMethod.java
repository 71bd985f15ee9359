// Stand-in for Fabric's io.fabric.sdk.android.services.network.HttpMethod (not served): the HTTP
// method of a request.
package io.fabric.sdk.android.services.network;

public enum HttpMethod {
    PUT
}
