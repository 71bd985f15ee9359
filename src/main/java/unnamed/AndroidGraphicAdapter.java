/*
 * Turns the render theme's requests for bitmaps, colours and paints into Android objects. It keeps
 * no state, so one shared instance serves every caller.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.mapsforge.map.rendertheme.GraphicAdapter;

/**
 * Makes the render theme's paints, colours and bitmaps with Android graphics.
 */
public final class AndroidGraphicAdapter implements GraphicAdapter {
    /**
     * The shared instance that callers use.
     */
    public static final AndroidGraphicAdapter INSTANCE = new AndroidGraphicAdapter();

    @Override
    public SymbolBitmap decodeStream(InputStream inputStream) {
        // BitmapFactory returns null for data it cannot decode, and that null is what SymbolBitmap
        // receives.
        return new SymbolBitmap(BitmapFactory.decodeStream(inputStream));
    }

    @Override
    public int getColor(Color color) {
        // Only BLACK, CYAN and WHITE have their own values; every other colour becomes
        // transparent.
        switch (color) {
            case BLACK:
                return android.graphics.Color.BLACK;
            case CYAN:
                return android.graphics.Color.CYAN;
            case WHITE:
                return android.graphics.Color.WHITE;
            default:
                return android.graphics.Color.TRANSPARENT;
        }
    }

    @Override
    public MapPaint getPaint() {
        return new MapPaint();
    }

    @Override
    public int parseColor(String colorString) {
        // Android's parser accepts forms such as "#RRGGBB" and colour names, and throws
        // IllegalArgumentException for anything else.
        return android.graphics.Color.parseColor(colorString);
    }
}
