package unnamed;

/**
 * A value that is carried with a timestamp.
 */
public interface Payload {
}
