// Stand-in for the online route planning service (/PlanRoute?v1) that SC2OnlineExecutor posts to:
// plans the posted request with the stand-in engine on the data files of the given directory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StreamUtils;

public class PlanRouteHandler implements HttpHandler {

    public final File dataDir;

    public PlanRouteHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    /** 200 with the planned routes; 400 for a body that is no plan request, 405 for other than POST. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JSONObject request = new JSONObject(StreamUtils.readString(exchange.getRequestBody()));
                request.getJSONObject("origin");
                request.getJSONObject("destination");
                Engine.loadTimetable(new File(dataDir, "sc_timetable.bin").getPath());
                answer = Engine.PathFinding(null, new File(dataDir, "sc_timetable_map.bin").getPath(),
                        new File(dataDir, "AStarCost.ini").getPath(), request.toString());
                code = 200;
            } catch (JSONException e) {
                code = 400;
                answer = String.valueOf(e.getMessage());
            }
        }

        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        UpdateServer.send(exchange, code, answer.getBytes(StandardCharsets.UTF_8));
    }
}
