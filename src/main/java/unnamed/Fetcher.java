/*
 * Declares a URL fetcher that reports whether it can run for a context and configuration, returns
 * response bytes from fetch, and can be reset; FetchException carries a numeric status.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Interface for fetching data over a URL.
 */
public abstract interface Fetcher
{
	public abstract boolean isSupported(Context context, FetchConfig config);
  
  public abstract byte[] fetch(String url, Map<String, Object> parameters, SSLSocketFactory sslsocketfactory)
		  throws IOException, FetchException;

  public abstract void reset();
  
  public class FetchException extends Exception

  {
    public final int statusCode;
    
    public FetchException(String message, String statusText)

    {
      super(message);
      int code;
      try

      {
        // For example "404" yields 404, while null or "error" fails to parse and yields 0.
        code = Integer.parseInt(statusText);
      }
      catch (NumberFormatException e)

      {
        // A non-numeric status is reported as 0.
        code = 0;
      }
      this.statusCode = code;
    }
    
    public int getStatusCode()

    {
      return this.statusCode;
    }
    
  }
  
}
