/*
 * Exception that stores its cause and then passes it to ConcurrentUtils.checkedException, which
 * throws IllegalArgumentException for a null, runtime or Error cause, so construction succeeds
 * only with a checked cause.
 */
package unnamed;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;

/**
 * Exception whose cause is validated by {@link ConcurrentUtils}.
 */
public class WrappedConcurrentException extends Exception {

    public WrappedConcurrentException(String message, Throwable cause) {
        super(message, cause);
        ConcurrentUtils.checkedException(cause);
    }

    public WrappedConcurrentException(Throwable cause) {
        super(cause);
        ConcurrentUtils.checkedException(cause);
    }

}
