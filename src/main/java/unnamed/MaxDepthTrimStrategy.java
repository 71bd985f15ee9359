package unnamed;

import java.util.Arrays;

/**
 * Keeps the innermost maxDepth frames of a stack trace.
 */
public class MaxDepthTrimStrategy implements StackTraceTrimStrategy {
    public final int maxDepth;

    public MaxDepthTrimStrategy(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        return stackTrace.length <= maxDepth ? stackTrace : Arrays.copyOf(stackTrace, maxDepth);
    }
}
