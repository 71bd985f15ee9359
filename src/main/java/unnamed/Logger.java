/*
 * Static wrapper around android.util.Log that drops messages below a minimum level shared by the
 * whole process. isLoggable compares the requested priority with level; with the default WARN, for
 * example, debug and info are dropped while warn and error are printed.
 */
package unnamed;

import android.util.Log;

public class Logger {
    /**
     * Uses android.util.Log priority constants and can be changed at runtime through setLevel.
     */
    public static int level = Log.WARN;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void verbose(String tag, String message) {
        if (isLoggable(Log.VERBOSE)) {
            android.util.Log.v(tag, message);
        }
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            android.util.Log.v(tag, message, throwable);
        }
    }

    public static void debug(String tag, String message) {
        if (isLoggable(Log.DEBUG)) {
            android.util.Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            android.util.Log.d(tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        if (isLoggable(Log.INFO)) {
            android.util.Log.i(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            android.util.Log.i(tag, message, throwable);
        }
    }

    public static void warn(String tag, String message) {
        if (isLoggable(Log.WARN)) {
            android.util.Log.w(tag, message);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            android.util.Log.w(tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.e(tag, message, throwable);
        }
    }

    /**
     * wtf has no level of its own and is gated by the ERROR threshold.
     */
    public static void wtf(String tag, String message) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.wtf(tag, message);
        }
    }

    public static void wtf(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.wtf(tag, message, throwable);
        }
    }

    /**
     * Loggable when the threshold is at or below the requested priority: with level ERROR (6),
     * warn (5) fails and error (6) passes.
     */
    public static boolean isLoggable(int level) {
        return Logger.level <= level;
    }
}
