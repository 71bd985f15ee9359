package unnamed;

/**
 * Receives the bytes of a request body.
 */
public interface ByteSink {
  void write(byte[] source, int offset, int byteCount);

  /**
   * Writes everything that remains in the source.
   */
  void writeAll(ByteSource source);
}
