package unnamed;

import java.io.File;

/**
 * A utility class for the platform.
 */
public class FileSeparators {

    /**
     * The system separator character.
     */
    public static final char SEPARATOR_CHAR;

    static {
        // The results of the first and last call are not used
        Character.toString('.');
        // Fixed for the lifetime of the JVM.
        SEPARATOR_CHAR = File.separatorChar;
        isWindows();
    }

    /**
     * <p>
     * Returns {@code true} if the {@link #SEPARATOR_CHAR system separator
     * character} is \.
     * </p>
     *
     * @return true if SEPARATOR_CHAR is '\' , false otherwise.
     */
    public static boolean isWindows() {
        // A backslash separator is taken as the sign of Windows.
        return SEPARATOR_CHAR == '\\';
    }

}
