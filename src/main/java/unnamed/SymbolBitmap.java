package unnamed;

import android.graphics.Bitmap;

/**
 * A bitmap that a render theme draws as a symbol or a fill pattern.
 */
public class SymbolBitmap {
    public final Bitmap bitmap;

    public SymbolBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
