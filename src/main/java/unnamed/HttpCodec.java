/*
 * Declares the steps of one HTTP exchange: writing the request headers and body, finishing the
 * request, reading the response headers and body, and cancelling.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpCodec {
  ByteSink createRequestBody(NetworkRequest request, long contentLength);

  void writeRequestHeaders(NetworkRequest request) throws IOException;

  void finishRequest() throws IOException;

  HeaderedResponse readResponseHeaders(boolean expectContinue) throws ProtocolException, ResponseReadException;

  ByteSource openResponseBody(HeaderedResponse response);

  void cancel() throws IOException;
}
