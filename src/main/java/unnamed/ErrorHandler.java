/*
 * Callback contract that takes an integer and a Throwable and returns a boolean.
 */
package unnamed;

public interface ErrorHandler {

    boolean handleError(int i, Throwable error);
}
