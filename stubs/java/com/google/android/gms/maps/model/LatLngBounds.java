// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds (not served).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    /** South-west corner. */
    public final LatLng b;
    /** North-east corner. */
    public final LatLng c;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.b = southwest;
        this.c = northeast;
    }
}
