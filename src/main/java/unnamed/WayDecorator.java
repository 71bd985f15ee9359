package unnamed;

import java.util.List;

import org.mapsforge.core.model.Point;

/**
 * Places texts and symbols along the outer ring of a way.
 */
public final class WayDecorator {
    // pixels between repeated symbols
    public static final int SYMBOL_DISTANCE = 200;

    /**
     * Writes the text on each segment that is longer than the text, running left to right.
     */
    public static void renderText(String text, MapPaint paintForeground, MapPaint paintBackground,
                                  Point[][] coordinates, List<WayText> texts) {
        float textWidth = paintForeground.measureText(text);
        Point[] ring = coordinates[0];
        for (int i = 1; i < ring.length; i++) {
            Point start = ring[i - 1];
            Point end = ring[i];
            if (Math.hypot(end.x - start.x, end.y - start.y) > textWidth) {
                if (start.x <= end.x) {
                    texts.add(new WayText(start, end, text, paintForeground, paintBackground));
                } else {
                    texts.add(new WayText(end, start, text, paintForeground, paintBackground));
                }
            }
        }
    }

    /**
     * Puts the symbol at the start of the way and, when repeat is set, every SYMBOL_DISTANCE
     * pixels along it. With alignCenter the symbol's centre lies on the way, else its top-left
     * corner.
     */
    public static void renderSymbol(SymbolBitmap symbol, boolean alignCenter, boolean repeat,
                                    Point[][] coordinates, List<SymbolItem> symbols) {
        Point[] ring = coordinates[0];
        double next = 0;
        double walked = 0;
        for (int i = 1; i < ring.length; i++) {
            Point start = ring[i - 1];
            Point end = ring[i];
            double length = Math.hypot(end.x - start.x, end.y - start.y);
            while (next <= walked + length) {
                double t = length == 0 ? 0 : (next - walked) / length;
                double x = start.x + (end.x - start.x) * t;
                double y = start.y + (end.y - start.y) * t;
                if (alignCenter) {
                    x -= symbol.getWidth() / 2.0;
                    y -= symbol.getHeight() / 2.0;
                }
                symbols.add(new SymbolItem(symbol, new Point(x, y)));
                if (!repeat) {
                    return;
                }
                next += SYMBOL_DISTANCE;
            }
            walked += length;
        }
    }
}
