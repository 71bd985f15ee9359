// Stand-in for Apache Commons Lang's org.apache.commons.lang3.concurrent.ConcurrentUtils, whose
// checkedException is package-private in the served jar: accepts only checked exceptions.
package org.apache.commons.lang3.concurrent;

public class ConcurrentUtils {

    public static Throwable checkedException(Throwable ex) {
        if (ex != null && !(ex instanceof RuntimeException) && !(ex instanceof Error)) {
            return ex;
        }
        throw new IllegalArgumentException("Not a checked exception: " + ex);
    }
}
