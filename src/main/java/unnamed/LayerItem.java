/*
 * A theme instruction that draws a way as a plain line: render passes the element's paint and
 * level to the callback's addLine.
 */
package unnamed;

import java.util.List;

public class LayerItem implements ThemeInstruction {
    public final int level;
    public final MapPaint paint;
    public final float baseWidth;

    public LayerItem(StrokeElement element) {
        level = element.level;
        paint = element.paint;
        baseWidth = element.strokeWidth;
    }

    @Override
    public void reset() {
        paint.reset();
    }

    @Override
    public void applyScale(float scaleFactor) {
    }

    @Override
    public void render(RenderCallback renderCallback, List<MapTag> tags) {
        renderCallback.addLine(paint, level);
    }

    @Override
    public void setStrokeScale(float strokeScale) {
        // The width is always computed from the unscaled base. For example, a base of 2 with scale
        // 1.5 gives 3, however many times the scale is applied.
        paint.setStrokeWidth(baseWidth * strokeScale);
    }
}
