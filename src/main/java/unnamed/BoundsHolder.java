package unnamed;

import org.mapsforge.core.model.BoundingBox;

/**
 * What a map file tells about itself: the area it covers and its date in milliseconds since the
 * epoch.
 */
public class BoundsHolder {
    public final BoundingBox bounds;
    public final long date;

    public BoundsHolder(BoundingBox bounds, long date) {
        this.bounds = bounds;
        this.date = date;
    }
}
