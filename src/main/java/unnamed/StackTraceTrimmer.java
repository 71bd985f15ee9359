/*
 * Shortens a stack trace to at most maxDepth frames by trying each filter in order and falling
 * back to a plain depth cut.
 */
package unnamed;

public class StackTraceTrimmer implements StackTraceTrimStrategy {
  public final int maxDepth;
  public final StackTraceTrimStrategy[] filters;
  public final MaxDepthTrimStrategy fallbackTrimmer;
  
  public StackTraceTrimmer(int maxDepth, StackTraceTrimStrategy... filters)
  {
    this.maxDepth = maxDepth;
    this.filters = filters;
    this.fallbackTrimmer = new MaxDepthTrimStrategy(maxDepth);
  }
  
  @Override
  public StackTraceElement[] trim(StackTraceElement[] originalStackTrace) {
    if (originalStackTrace.length <= maxDepth) {
      return originalStackTrace;
    }
    StackTraceElement[] trimmedStackTrace = originalStackTrace;
    StackTraceTrimStrategy[] filters = this.filters;
    int filterCount = filters.length;
    // Each filter is tried on the original trace until one result is short enough.
    for (int i = 0; i < filterCount; i++) {
      StackTraceTrimStrategy filter = filters[i];
      if (trimmedStackTrace.length <= maxDepth) {
        break;
      }
      // For example, with maxDepth 10, a 30-frame trace and filters returning 15 then 8 frames,
      // the loop ends with 8 frames; if every result stayed above 10, fallbackTrimmer cuts the
      // last one.
      trimmedStackTrace = filter.trim(originalStackTrace);
    }
    if (trimmedStackTrace.length > maxDepth) {
      trimmedStackTrace = fallbackTrimmer.trim(trimmedStackTrace);
    }
    return trimmedStackTrace;
  }
}
