package unnamed;

import org.mapsforge.core.model.Point;

/**
 * A shape to draw, as rings of tile pixel coordinates.
 */
public interface ShapeContainer {
    Point[][] getCoordinates();
}
