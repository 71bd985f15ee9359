/*
 * Wraps a file in a ByteSource for reading its bytes.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Opens byte sources.
 */
public final class ByteStreams {
  public static ByteSource source(File file) throws FileNotFoundException {
    // Throws FileNotFoundException if the file cannot be opened.
    return new ByteSource(new FileInputStream(file));
  }
}
