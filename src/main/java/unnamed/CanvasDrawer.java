/*
 * Draws each map tile, reusing one canvas and one path for every tile. setBitmap must point the
 * canvas at the tile's bitmap before any drawing. Later calls paint over earlier ones, so the
 * caller's order sets the stacking, for example fill, then ways, then symbols and texts. The
 * shared path is reset for each shape and each way text, so one drawer must not be used by two
 * threads at once. The red debug paint is used only for the tile frame and the tile's coordinates.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import org.mapsforge.core.model.Point;

/**
 * Draws a tile's collected shapes, symbols and texts onto its bitmap.
 */
public class CanvasDrawer {
    /**
     * The canvas is re-pointed at each tile's bitmap by setBitmap.
     */
    public final Canvas canvas = new Canvas();
    /**
     * Reused for every shape and way text rather than being allocated per item.
     */
    public final Path path = new Path();
    public final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasDrawer() {
        // inner rings cut holes into areas
        path.setFillType(Path.FillType.EVEN_ODD);
        debugPaint.setColor(Color.RED);
        debugPaint.setTextSize(20);
    }

    public void setBitmap(Bitmap bitmap) {
        canvas.setBitmap(bitmap);
    }

    public void fill(int color) {
        canvas.drawColor(color);
    }

    /**
     * Draws the layer groups in order, each group's levels in order.
     */
    public void drawWays(List<List<List<ShapePaint>>> wayLayers) {
        for (List<List<ShapePaint>> levels : wayLayers) {
            for (List<ShapePaint> shapes : levels) {
                for (ShapePaint shapePaint : shapes) {
                    // Without the reset, the rings of earlier shapes would be drawn again with
                    // this shape's paint.
                    path.reset();
                    for (Point[] ring : shapePaint.shape.getCoordinates()) {
                        // Each ring starts its own sub-path, so a ring of n points adds n-1 lines.
                        // An empty ring throws here because it has no first point.
                        path.moveTo((float) ring[0].x, (float) ring[0].y);
                        for (int i = 1; i < ring.length; i++) {
                            path.lineTo((float) ring[i].x, (float) ring[i].y);
                        }
                    }
                    // All rings of one shape are drawn in one call, which lets the even-odd rule
                    // cut the holes.
                    canvas.drawPath(path, shapePaint.paint);
                }
            }
        }
    }

    public void drawSymbols(List<SymbolItem> symbols) {
        for (SymbolItem symbol : symbols) {
            // The point is the bitmap's top-left corner, not its centre, and no paint is used.
            canvas.drawBitmap(symbol.symbol.bitmap, (float) symbol.point.x, (float) symbol.point.y, null);
        }
    }

    public void drawWayTexts(List<WayText> texts) {
        for (WayText text : texts) {
            path.reset();
            path.moveTo((float) text.start.x, (float) text.start.y);
            path.lineTo((float) text.end.x, (float) text.end.y);
            // The background pass goes first so the foreground sits on top of it. The text runs
            // from start towards end.
            canvas.drawTextOnPath(text.text, path, 0, 0, text.paintBackground);
            canvas.drawTextOnPath(text.text, path, 0, 0, text.paintForeground);
        }
    }

    /**
     * Each text is centred on its point, its outline drawn under its fill.
     */
    public void drawPointTexts(List<PointText> texts) {
        for (PointText text : texts) {
            // A text measured 40 px wide at x = 100 starts at 80; y is the baseline.
            float left = (float) text.x - text.fill.measureText(text.text) / 2;
            canvas.drawText(text.text, left, (float) text.y, text.stroke);
            canvas.drawText(text.text, left, (float) text.y, text.fill);
        }
    }

    public void drawTileFrame() {
        int size = Projection.TILE_SIZE;
        // Four pairs of points give the top, right, bottom and left edges of the tile, each drawn
        // as a separate segment.
        canvas.drawLines(new float[] { 0, 0, size, 0, size, 0, size, size, size, size, 0, size, 0, size, 0, 0 },
                debugPaint);
    }

    public void drawTileCoordinates(MapTile tile) {
        // With the 20 px text, the baselines at 30, 60 and 90 stack the three lines without
        // overlap.
        canvas.drawText("X: " + tile.tileX, 20, 30, debugPaint);
        canvas.drawText("Y: " + tile.tileY, 20, 60, debugPaint);
        canvas.drawText("Z: " + tile.zoomLevel, 20, 90, debugPaint);
    }
}
