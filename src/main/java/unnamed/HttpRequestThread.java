/*
 * Sends one request to a fixed URL. sendRequest opens the connection and keeps it in a field, and
 * getResponseStream reads the body from that connection, so it works only after sendRequest.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to the update server, sent from the background thread.
 */
public abstract class HttpRequestThread extends RequestTask {

    private String url;
    private String body;
    private HttpURLConnection connection;

    public HttpRequestThread(Context context, String url) {
        super(context);
        this.url = url;
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take 15 seconds and each read 30 seconds before an IOException ends the
        // request.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * POSTs the body as JSON, or GETs when there is none. True when the server answers 200.
     */
    public boolean sendRequest() {
        try {
            connection = open(url);
            // Without a body, the connection keeps its default GET method.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // The bytes are UTF-8, matching the charset in the content type.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Reading the status code sends the request if it has not gone yet; any status other
            // than 200, or any IOException, gives false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public InputStream getResponseStream() throws IOException {
        return connection.getInputStream();
    }
}
