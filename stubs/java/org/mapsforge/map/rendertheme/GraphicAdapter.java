// Stand-in for mapsforge's GraphicAdapter (org.mapsforge.map.rendertheme): makes the paints, colours
// and bitmaps of a render theme for one graphics platform.
package org.mapsforge.map.rendertheme;

import java.io.InputStream;

import unnamed.MapPaint;
import unnamed.SymbolBitmap;

public interface GraphicAdapter {
    enum Color {
        BLACK, CYAN, TRANSPARENT, WHITE
    }

    SymbolBitmap decodeStream(InputStream inputStream);

    int getColor(Color color);

    MapPaint getPaint();

    int parseColor(String colorString);
}
