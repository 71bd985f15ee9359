package unnamed;

import java.nio.charset.Charset;

/**
 * Utility methods for byte order, bounds checks and byte array comparison.
 */
public final class Util {

  public static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * Returns {@code i} with its byte order reversed.
   */
  public static int reverseBytesInt(int i) {
    // Unsigned shifts stop the top byte from sign-extending. Example: 0x12345678 becomes
    // 0x78563412.
    return ((i & 0xff000000) >>> 24)
        | ((i & 0x00ff0000) >>> 8)
        | ((i & 0x0000ff00) << 8)
        | ((i & 0x000000ff) << 24);
  }

  /**
   * Returns {@code s} with its byte order reversed.
   */
  public static short reverseBytesShort(short s) {
    // The masks drop the sign bits that come from widening. Example: 0x1234 becomes 0x3412.
    return (short) (((s & 0xff00) >>> 8) | ((s & 0x00ff) << 8));
  }

  public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
    // OR-ing offset and count is negative if either is negative. Subtracting instead of adding
    // avoids overflow. Example: size 10, offset 8, count 3 throws, since only 2 bytes remain.
    if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
    }
  }

  public static boolean arrayRangeEquals(
      byte[] segmentBytes, int segmentPos, byte[] bytes, int bytesOffset, int byteCount) {
    // There is no bounds check here, so callers must validate both ranges. A byteCount of 0
    // returns true.
    for (int i = 0; i < byteCount; i++) {
      if (segmentBytes[i + segmentPos] != bytes[i + bytesOffset]) return false;
    }
    return true;
  }

  /**
   * Rethrows {@code t} without declaring it.
   */
  public static void sneakyRethrow(Throwable t) {
    // Binding the type to Error lets callers skip a throws clause. The cast is erased, so t is
    // thrown unchanged.
    Util.<Error>sneakyThrow2(t);
  }

  /**
   * Rethrows {@code t}. Sneakily throws a {@code Throwable} as if it was an unchecked exception.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
    throw (T) t;
  }
}
