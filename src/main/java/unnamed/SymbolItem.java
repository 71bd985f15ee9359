package unnamed;

import org.mapsforge.core.model.Point;

/**
 * A symbol with its top-left corner in tile pixels.
 */
public class SymbolItem {
    public final SymbolBitmap symbol;
    public final Point point;

    public SymbolItem(SymbolBitmap symbol, Point point) {
        this.symbol = symbol;
        this.point = point;
    }
}
