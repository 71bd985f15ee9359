package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public interface vn {
  ByteSink a(NetworkRequest request, long contentLength);

  void a(NetworkRequest request) throws IOException;

  void a() throws IOException;

  HeaderedResponse a(boolean expectContinue) throws ProtocolException, qo;

  ByteSource a(HeaderedResponse response);

  void b() throws IOException;
}
