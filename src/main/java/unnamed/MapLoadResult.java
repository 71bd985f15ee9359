package unnamed;

/**
 * Tells whether a map file could be opened.
 */
public class MapLoadResult {
    public final boolean success;

    public MapLoadResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
