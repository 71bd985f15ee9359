package unnamed;

/**
 * A shape with the paint that draws it.
 */
public class ShapePaint {
    public final ShapeContainer shape;
    public final MapPaint paint;

    public ShapePaint(ShapeContainer shape, MapPaint paint) {
        this.shape = shape;
        this.paint = paint;
    }
}
