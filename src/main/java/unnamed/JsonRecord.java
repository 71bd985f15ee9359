package unnamed;

/**
 * A record that a JsonSerializer converts to JSON.
 */
public interface JsonRecord {
}
