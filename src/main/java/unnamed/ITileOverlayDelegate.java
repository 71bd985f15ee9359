package unnamed;

/**
 * A tile overlay kept by the map host; the host asks its TileProvider for the tiles in view.
 */
public interface ITileOverlayDelegate {
}
