// Stand-in for the update server (https://updates.example/): answers the app's component request
// with the sample data files of a directory (stubs/data), serves those files, and plans routes at
// /PlanRoute. It listens on 127.0.0.1 at a free port; the app is pointed at it through the system
// property smartcity.update.url.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer {

    /** The component names of UpdateManager and the files they are kept in. */
    public static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        FILES.put("timetable", "sc_timetable.bin");
        FILES.put("timetable_map", "sc_timetable_map.bin");
        FILES.put("astarcost", "AStarCost.ini");
        FILES.put("address", "sc_address.cip");
        FILES.put("address_locale", "sc_address_locale.json");
        FILES.put("map", "budapest.map");
        FILES.put("render", "render.xml");
    }

    public final File dataDir;
    public final HttpServer server;

    public UpdateServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/PlanRoute", new PlanRouteHandler(dataDir));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A POST to / lists the components; a GET of a component's file name sends the file. */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (exchange.getRequestMethod().equals("POST") && path.isEmpty()) {
            try {
                send(exchange, 200, components().toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (exchange.getRequestMethod().equals("GET") && FILES.containsValue(path) && new File(dataDir, path).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(dataDir, path).toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** Every sample file is offered as version 1. */
    private JSONObject components() throws JSONException {
        JSONArray components = new JSONArray();
        for (Map.Entry<String, String> entry : FILES.entrySet()) {
            File file = new File(dataDir, entry.getValue());
            if (file.isFile()) {
                components.put(new JSONObject()
                        .put("name", entry.getKey())
                        .put("url", getUrl() + entry.getValue())
                        .put("version", 1)
                        .put("size", file.length()));
            }
        }
        return new JSONObject().put("components", components);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
