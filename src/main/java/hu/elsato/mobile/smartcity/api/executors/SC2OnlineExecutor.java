/*
 * Serves requests by POSTing the request body as JSON to a server whose base URL comes from an
 * SC2Online configuration. executeRequest looks up the request name in SERVICES, which maps only
 * PATH_FINDING to an endpoint path. It then checks that the base URL and API token are non-empty
 * and passes the joined URL to sendRequest. sendRequest returns the response body decoded as UTF-8
 * and turns every failure into a ConfigurationException or ServiceException.
 */
package hu.elsato.mobile.smartcity.api.executors;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.di.SC2Online;
import hu.elsato.mobile.smartcity.api.exceptions.ConfigurationException;
import hu.elsato.mobile.smartcity.api.exceptions.ServiceException;
import hu.elsato.mobile.smartcity.api.exceptions.UnknownRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SC2OnlineExecutor implements SC2Executor {

    /**
     * Maps each request name to the endpoint path appended to the base URL; any name absent here
     * is rejected as unknown.
     */
    public static HashMap<String, String> SERVICES = new HashMap<String, String>() {{
        put(PATH_FINDING, "/PlanRoute?v1");
    }};

    public SC2Online configuration;

    public SC2OnlineExecutor(SC2Online configuration) {
        this.configuration = configuration;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the collected
     * bytes as UTF-8, so multi-byte characters split across chunks stay intact.
     */
    private String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString("UTF-8");
    }

    /**
     * Treats null and empty strings alike as missing.
     */
    public void checkConfiguration(String param) throws ConfigurationException {
        if (param == null || param.length() == 0) {
            throw new ConfigurationException("Missing configuration param.");
        }
    }

    @Override
    public String executeRequest(String requestName, String requestBody) throws ConfigurationException, ServiceException, UnknownRequestException {

        if (requestName == null) {
            throw new UnknownRequestException("Requested service is null!");
        }

        if (!SERVICES.containsKey(requestName)) {
            throw new UnknownRequestException("Unknown requested service: " + requestName);
        }

        // Both settings are validated before any connection is opened.
        checkConfiguration(configuration.getServerBaseUrl());
        checkConfiguration(configuration.getAPIToken());

        // The base is concatenated as is: a base of /api gives /api/PlanRoute?v1, while a trailing
        // slash on the base would produce a double slash.
        return sendRequest(configuration.getServerBaseUrl() + SERVICES.get(requestName), requestBody);

    }

    public String sendRequest(String url, String requestBody) throws ConfigurationException, ServiceException {

        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Opening the output stream with doOutput set makes this a request with a body; with a
            // null requestBody no bytes are written.
            OutputStream outputStream = connection.getOutputStream();

            if (requestBody != null) {
                outputStream.write(requestBody.getBytes("UTF-8"));
                outputStream.close();
            }
            outputStream.flush();

            // Any status other than 200, including other 2xx codes, becomes a ServiceException
            // carrying the server's status message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServiceException("SC2 Online service: " + connection.getResponseMessage());
            }

            InputStream inputStream = connection.getInputStream();
            String receivedMessage = streamToString(inputStream);

            inputStream.close();

            return receivedMessage;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ConfigurationException("SC2 Configuration error: " + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ServiceException("SC2 Online service: " + e.getLocalizedMessage());
        } finally {
            // Releases the connection and its streams on every path, errors included.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

}
