package unnamed;

/**
 * Failure to read a response.
 */
public class qo extends Exception {
}
