package unnamed;

/**
 * A source of the current time.
 */
public interface TimeSource {

    /**
     * Milliseconds since the epoch.
     */
    long getTimeMillis();
}
