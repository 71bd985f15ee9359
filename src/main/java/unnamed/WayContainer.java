package unnamed;

import org.mapsforge.core.model.Point;

public class WayContainer implements ShapeContainer {
    public final Point[][] coordinates;

    public WayContainer(Point[][] coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public Point[][] getCoordinates() {
        return coordinates;
    }
}
