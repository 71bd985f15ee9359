// Stand-in for mapsforge's GeoPoint (org.mapsforge.core.model): a latitude and longitude in degrees.
package org.mapsforge.core.model;

public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
