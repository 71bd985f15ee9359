package unnamed;

/**
 * Failure to read a response.
 */
public class ResponseReadException extends Exception {
}
