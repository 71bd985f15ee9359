package unnamed;

/**
 * A text label centred on a point in tile pixels.
 */
public class PointText {
    public final String text;
    public final double x;
    public final double y;
    public final MapPaint fill;
    public final MapPaint stroke;

    public PointText(String text, double x, double y, MapPaint fill, MapPaint stroke) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.fill = fill;
        this.stroke = stroke;
    }
}
