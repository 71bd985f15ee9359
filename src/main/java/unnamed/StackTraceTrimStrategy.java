package unnamed;

/**
 * Shortens a stack trace.
 */
public interface StackTraceTrimStrategy {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
