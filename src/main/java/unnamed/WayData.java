package unnamed;

import java.util.List;

import org.mapsforge.core.model.GeoPoint;

/**
 * A way of the map data: its layer (0 to 10, 5 being ground level), tags and rings of points. A
 * ring whose last point repeats the first is closed.
 */
public class WayData {
    public final byte layer;
    public final List<MapTag> tags;
    public final GeoPoint[][] geoPoints;

    public WayData(byte layer, List<MapTag> tags, GeoPoint[][] geoPoints) {
        this.layer = layer;
        this.tags = tags;
        this.geoPoints = geoPoints;
    }
}
