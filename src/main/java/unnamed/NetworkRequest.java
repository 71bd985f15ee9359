/*
 * Pairs an HTTP method with its URL; isHttps compares the URL's scheme to https ignoring case, so
 * a URL without a scheme counts as not HTTPS.
 */
package unnamed;

/**
 * The method and URL of an HTTP request.
 */
public final class NetworkRequest {
  public final String method;
  public final RequestUrl url;

  public NetworkRequest(String method, RequestUrl url) {
    this.method = method;
    this.url = url;
  }

  public String method() {
    return method;
  }

  public RequestUrl url() {
    return url;
  }

  public boolean isHttps() {
    return "https".equalsIgnoreCase(url.uri.getScheme());
  }
}
