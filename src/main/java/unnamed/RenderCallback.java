package unnamed;

/**
 * Receives what the render theme's instructions draw for the way being rendered.
 */
public interface RenderCallback {
    void addTextLabel(String label, float dy, MapPaint fill, MapPaint stroke);

    void addWayText(String text, MapPaint paintForeground, MapPaint paintBackground);

    void addMarker(SymbolBitmap symbol);

    void addWaySymbol(SymbolBitmap symbol, boolean alignCenter, boolean repeat);

    void addLine(MapPaint paint, int layer);

    void addPolygon(MapPaint fill, MapPaint stroke, int layer);
}
