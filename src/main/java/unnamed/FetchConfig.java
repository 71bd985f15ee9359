package unnamed;

/**
 * The settings that a Fetcher is asked to support.
 */
public interface FetchConfig {
}
