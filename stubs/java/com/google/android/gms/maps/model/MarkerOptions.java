// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (not
// served): a pin on the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
