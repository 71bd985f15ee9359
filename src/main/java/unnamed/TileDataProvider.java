package unnamed;

/**
 * Reads the map data of a tile.
 */
public interface TileDataProvider {
    /**
     * Returns null when no map data is open.
     */
    RenderBatch readBatch(MapTile tile);
}
