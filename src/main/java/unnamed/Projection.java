package unnamed;

/**
 * Converts between the map and the screen. The static methods give Web Mercator pixel positions
 * of the whole world at a zoom level, 256 pixels a tile.
 */
public final class Projection {
    public static final int TILE_SIZE = 256;

    public final IProjectionDelegate delegate;

    public Projection(IProjectionDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    public static double longitudeToPixelX(double longitude, int zoomLevel) {
        return (longitude + 180.0) / 360.0 * ((long) TILE_SIZE << zoomLevel);
    }

    public static double latitudeToPixelY(double latitude, int zoomLevel) {
        double sinLatitude = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
        return y * ((long) TILE_SIZE << zoomLevel);
    }
}
