package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.internal.Util;

/**
 * A request payload with a content type and a content length.
 */
public abstract class RequestBody {
  /** Returns the Content-Type header for this body. */
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call
   * to {@link #writeTo}.
   */
  public abstract long contentLength() throws FileNotFoundException;

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(ByteSink sink) throws FileNotFoundException;

  /**
   * Returns a new request body that transmits {@code content}. If {@code
   * contentType} is non-null and lacks a charset, this will use UTF-8.
   */
  public static RequestBody create(MediaType contentType, String content) {
    // With a null contentType the text is encoded as UTF-8 and the type stays null.
    Charset charset = Util.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        charset = Util.UTF_8;
        // The header is made to name the charset actually used, so "text/plain" becomes
        // "text/plain; charset=utf-8".
        contentType = MediaType.parse(contentType + "; charset=utf-8");
      }
    }
    return create(contentType, content.getBytes(charset));
  }

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType, final byte[] content) {
    return create(contentType, content, 0, content.length);
  }

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType,
      final File content) {
    // A null file fails here, when the body is created, rather than later when it is written.
    if (content == null) throw new NullPointerException("content == null");

    return new RequestBody() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        // File.length returns 0 for a file that does not exist, so the length can disagree with a
        // later writeTo that fails.
        return content.length();
      }

      @Override public void writeTo(ByteSink sink) throws FileNotFoundException {
        ByteSource source = null;
        try {
          source = ByteStreams.source(content);
          sink.writeAll(source);
        } finally {
          // Closes the source even when writing fails. It is still null if opening failed.
          Util.closeQuietly(source);
        }
      }
    };
  }

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType,
      final byte[] content, final int offset, final int byteCount) {
    if (content == null) throw new NullPointerException("content == null");
    // The range is checked once. The array is kept by reference, so later changes to it are what
    // gets sent.
    Util.checkOffsetAndCount(content.length, offset, byteCount);

    return new RequestBody() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return byteCount;
      }

      @Override public void writeTo(ByteSink sink) {
        sink.write(content, offset, byteCount);
      }
    };
  }
}
