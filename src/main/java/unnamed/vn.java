package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public interface vn {
  sp a(zm request, long contentLength);

  void a(zm request) throws IOException;

  void a() throws IOException;

  bn.a a(boolean expectContinue) throws ProtocolException, qo;

  cn a(bn response);

  void b() throws IOException;
}
