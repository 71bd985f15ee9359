package unnamed;

import java.net.URI;

/**
 * An HTTP URL; its path and query stay encoded as given.
 */
public final class RequestUrl {
  public final URI uri;

  public RequestUrl(String url) {
    this.uri = URI.create(url);
  }

  /**
   * A URL without a path has the path "/".
   */
  public String path() {
    String path = uri.getRawPath();
    return path == null || path.isEmpty() ? "/" : path;
  }

  /**
   * Null when the URL has no query.
   */
  public String query() {
    return uri.getRawQuery();
  }

  @Override
  public String toString() {
    return uri.toString();
  }
}
