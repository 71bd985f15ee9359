package unnamed;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.network.HttpMethod;

/**
 * An HTTP request of a kit to a URL, with the TLS settings that its connection checks the server
 * against.
 */
public class HttpRequest {
  public final Kit kit;
  public final String methodName;
  public final String url;
  public final TlsConfig pinningInfo;
  public final HttpMethod method;

  public HttpRequest(Kit kit, String methodName, String url, TlsConfig pinningInfo,
      HttpMethod method) {
    this.kit = kit;
    this.methodName = methodName;
    this.url = url;
    this.pinningInfo = pinningInfo;
    this.method = method;
  }
}
