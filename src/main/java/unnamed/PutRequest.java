/*
 * Constructs a request whose superclass receives HttpMethod.PUT along with the given method
 * string, URL and TLS settings.
 */
package unnamed;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.network.HttpMethod;

/**
 * An HTTP PUT request.
 */
public class PutRequest extends HttpRequest {
  public PutRequest(Kit kit, String httpMethod, String url,
      TlsConfig pinningInfo) {
    super(kit, httpMethod, url, pinningInfo, HttpMethod.PUT);
  }

}
