package unnamed;

/**
 * A tile overlay on the map, drawn by the host from its TileProvider.
 */
public final class TileOverlay {
    public final ITileOverlayDelegate delegate;

    public TileOverlay(ITileOverlayDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }
}
