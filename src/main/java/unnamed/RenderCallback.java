package unnamed;

/**
 * Receives what the render theme's instructions draw for the way being rendered.
 */
public interface RenderCallback {
    void addTextLabel(String label, float dy, MapPaint fill, MapPaint stroke);

    void addSymbol(String symbol, MapPaint paintForeground, MapPaint paintBackground);

    void addMarker(SymbolBitmap paint);

    void addArea(SymbolBitmap fill, boolean closedWay, boolean saved);

    void addLine(MapPaint s, int layer);

    void addPolygon(MapPaint fill, MapPaint stroke, int layer);
}
