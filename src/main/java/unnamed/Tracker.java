package unnamed;

/**
 * Receives track reports.
 */
public interface Tracker {

    /**
     * Reports a track with the given name.
     *
     * @param screen track name
     */
    public void reportTrack(String screen);
}
