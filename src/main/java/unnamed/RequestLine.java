package unnamed;

import java.net.Proxy;

/** Builds the request line of an HTTP request. */
public final class RequestLine {

  /**
   * Returns the request line, like "GET / HTTP/1.1".
   */
  public static String get(NetworkRequest request, Proxy.Type proxyType) {
    StringBuilder result = new StringBuilder();
    result.append(request.method());
    result.append(' ');

    if (includeAuthorityInRequestLine(request, proxyType)) {
      result.append(request.url());
    } else {
      result.append(requestPath(request.url()));
    }

    result.append(" HTTP/1.1");
    return result.toString();
  }

  /**
   * Returns true if the request line should contain the full URL with host and
   * port (like "GET http://android.com/foo HTTP/1.1") or only the path (like
   * "GET /foo HTTP/1.1").
   */
  public static boolean includeAuthorityInRequestLine(NetworkRequest request,
      Proxy.Type proxyType) {
    // Plain HTTP through an HTTP proxy needs the absolute URL so the proxy knows the target. HTTPS
    // is tunnelled, so only the path is sent.
    return !request.isHttps() && proxyType == Proxy.Type.HTTP;
  }

  /**
   * Returns the path to request, like the '/' in 'GET / HTTP/1.1'. Includes
   * the query component if it exists.
   */
  public static String requestPath(RequestUrl url) {
    String path = url.path();
    String query = url.query();
    // Path "/foo" with query "a=1" gives "/foo?a=1". A null query adds no '?'.
    return query != null ? (path + '?' + query) : path;
  }
}
