package unnamed;

import org.mapsforge.core.model.Point;

/**
 * A text written along a way segment, from start to end.
 */
public class WayText {
    public final Point start;
    public final Point end;
    public final String text;
    public final MapPaint paintForeground;
    public final MapPaint paintBackground;

    public WayText(Point start, Point end, String text, MapPaint paintForeground, MapPaint paintBackground) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.paintForeground = paintForeground;
        this.paintBackground = paintBackground;
    }
}
