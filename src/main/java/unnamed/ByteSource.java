package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream of bytes to read, closed by its reader.
 */
public class ByteSource extends FilterInputStream {
  public ByteSource(InputStream in) {
    super(in);
  }
}
