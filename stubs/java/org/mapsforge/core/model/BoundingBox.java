// Stand-in for mapsforge's BoundingBox (org.mapsforge.core.model): the area a map file covers, in degrees.
package org.mapsforge.core.model;

public class BoundingBox {
    public final double minLatitude;
    public final double minLongitude;
    public final double maxLatitude;
    public final double maxLongitude;

    public BoundingBox(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
    }
}
