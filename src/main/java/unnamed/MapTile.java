/*
 * Identifies one tile by column, row and zoom level, and gives its top-left corner in world
 * pixels; for example tile column 3 starts at pixel x 768.
 */
package unnamed;

/**
 * A 256 by 256 pixel Web Mercator tile.
 */
public class MapTile {
    public final long tileX;
    public final long tileY;
    public final byte zoomLevel;

    public MapTile(long tileX, long tileY, byte zoomLevel) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoomLevel = zoomLevel;
    }

    public long getPixelX() {
        return tileX * Projection.TILE_SIZE;
    }

    public long getPixelY() {
        return tileY * Projection.TILE_SIZE;
    }
}
