/*
 * Adapts render theme settings onto an anti-aliased Android Paint. Style and cap enums map across
 * by constant name, a symbol bitmap becomes a shader tiled in both directions, and dash intervals
 * become a path effect starting at phase zero.
 */
package unnamed;

import android.graphics.BitmapShader;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An Android paint that also takes a render theme's style, cap, bitmap and dash settings.
 */
public class MapPaint extends Paint {
    public MapPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    public void setStyle(org.mapsforge.map.graphics.Style style) {
        // The mapping goes by name, so each theme constant needs a Paint.Style constant of the
        // same name; otherwise valueOf throws IllegalArgumentException.
        setStyle(Paint.Style.valueOf(style.name()));
    }

    public void setStrokeCap(org.mapsforge.map.graphics.Cap cap) {
        setStrokeCap(Paint.Cap.valueOf(cap.name()));
    }

    public void setBitmapShader(SymbolBitmap bitmap) {
        setShader(new BitmapShader(bitmap.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setDashPathEffect(float[] intervals) {
        setPathEffect(new DashPathEffect(intervals, 0));
    }
}
