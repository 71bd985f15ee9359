// Stand-in for the native SmartCity2 engine (libhu_elsato_mobile_smartcity_api_SmartCity2Lib2), which
// can't be had: stubs/native/engine.c hands each native method of SmartCity2Lib2 to the static
// method of the same name here. It loads the stand-in data files (JSON of our own, see stubs/data)
// and computes each answer in the JSON that the app's parsers read.
package standin;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Engine {

    static final TimeZone ZONE = TimeZone.getTimeZone("Europe/Budapest");

    static JSONObject timetable;
    static Map<Integer, JSONObject> stops;
    static JSONArray addresses;
    static JSONObject locale;
    static List<JSONObject> pois;

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public static synchronized boolean loadTimetable(String path) {
        try {
            timetable = new JSONObject(read(path));
            stops = new HashMap<>();
            JSONArray array = timetable.getJSONArray("stops");
            for (int i = 0; i < array.length(); i++) {
                stops.put(array.getJSONObject(i).getInt("id"), array.getJSONObject(i));
            }
            return true;
        } catch (Exception e) {
            timetable = null;
            return false;
        }
    }

    public static synchronized boolean loadAddresses(String path, String localePath) {
        try {
            addresses = new JSONArray(read(path));
            locale = new JSONObject(read(localePath));
            return true;
        } catch (Exception e) {
            addresses = null;
            return false;
        }
    }

    /**
     * The POI store is the offline map (JSON with "ways", each with "tags" and "rings" of
     * alternating latitudes and longitudes): every named feature is a POI at the middle of its
     * first ring.
     */
    public static synchronized boolean loadPOIStore(String path) {
        try {
            JSONArray ways = new JSONObject(read(path)).getJSONArray("ways");
            pois = new ArrayList<>();
            for (int i = 0; i < ways.length(); i++) {
                JSONObject tags = ways.getJSONObject(i).getJSONObject("tags");
                JSONArray ring = ways.getJSONObject(i).getJSONArray("rings").getJSONArray(0);
                double lat = 0, lon = 0;
                for (int p = 0; p < ring.length(); p += 2) {
                    lat += ring.getDouble(p) * 2 / ring.length();
                    lon += ring.getDouble(p + 1) * 2 / ring.length();
                }
                JSONArray tagList = new JSONArray();
                for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    tagList.put(new JSONObject().put("k", key).put("v", tags.getString(key)));
                }
                if (tags.has("name")) {
                    pois.add(new JSONObject().put("name", tags.getString("name"))
                            .put("loc", new JSONObject().put("lat", lat).put("lon", lon)).put("tags", tagList));
                }
            }
            return true;
        } catch (Exception e) {
            pois = null;
            return false;
        }
    }

    public static synchronized void freeTimetable() {
        timetable = null;
    }

    public static synchronized void freeAddresses() {
        addresses = null;
    }

    public static synchronized void freePOIStore() {
        pois = null;
    }

    /* Answers: a status and the result, or a status naming the fault */

    static String answer(String key, JSONArray result) throws JSONException {
        return new JSONObject().put("status", result.length() > 0 ? "OK" : "ZERO_RESULTS").put(key, result).toString();
    }

    static String error(String message) {
        return "{\"status\":\"Error\",\"error_message\":" + JSONObject.quote(message) + "}";
    }

    /* Timetable */

    /** One direction of a route: its stops in order and the minutes from the first stop. */
    static class StopList {
        JSONObject route;
        int direction;
        int[] stopIds;
        int[] minutes;

        StopList(JSONObject route, int direction) throws JSONException {
            this.route = route;
            this.direction = direction;
            JSONArray ids = route.getJSONArray("stops");
            JSONArray mins = route.getJSONArray("minutes");
            int n = ids.length();
            stopIds = new int[n];
            minutes = new int[n];
            for (int i = 0; i < n; i++) {
                int k = direction == 0 ? i : n - 1 - i;
                stopIds[i] = ids.getInt(k);
                minutes[i] = direction == 0 ? mins.getInt(i) : mins.getInt(n - 1) - mins.getInt(k);
            }
        }

        String id() throws JSONException {
            return route.getInt("id") + "-" + direction;
        }

        int shapeId() throws JSONException {
            return route.getInt("id") * 10 + direction;
        }

        int indexOf(int stopId) {
            for (int i = 0; i < stopIds.length; i++) {
                if (stopIds[i] == stopId) {
                    return i;
                }
            }
            return -1;
        }

        /** Minutes of the day at which the trips leave the first stop. */
        List<Integer> departures() throws JSONException {
            List<Integer> result = new ArrayList<>();
            for (int t = minuteOfDay(route.getString("from")); t <= minuteOfDay(route.getString("to")); t += route.getInt("every")) {
                result.add(t);
            }
            return result;
        }

        int tripId(int k) throws JSONException {
            return route.getInt("id") * 10000 + direction * 1000 + k;
        }

        String name(int index) throws JSONException {
            return stops.get(stopIds[index]).getString("name");
        }

        JSONObject station(int index, double distance) throws JSONException {
            JSONObject stop = stops.get(stopIds[index]);
            return new JSONObject().put("stop_id", stopIds[index]).put("stop_name", stop.getString("name"))
                    .put("location", location(stop)).put("shape_dist_traveled", (int) distance)
                    .put("wheelchair_boarding", String.valueOf(stop.getInt("wheelchair")));
        }

        JSONArray stations(int from, int to) throws JSONException {
            JSONArray result = new JSONArray();
            double distance = 0;
            for (int i = from; i <= to; i++) {
                if (i > from) {
                    distance += distance(stops.get(stopIds[i - 1]), stops.get(stopIds[i]));
                }
                result.put(station(i, distance));
            }
            return result;
        }

        JSONArray shape(int from, int to) throws JSONException {
            JSONArray result = new JSONArray();
            for (int i = from; i <= to; i++) {
                result.put(location(stops.get(stopIds[i])));
            }
            return result;
        }

        JSONObject routeJson() throws JSONException {
            return new JSONObject().put("route_id", route.getInt("id"))
                    .put("route_short_name", route.getString("short_name"))
                    .put("route_desc", name(0) + " - " + name(stopIds.length - 1))
                    .put("route_type", route.getString("type"))
                    .put("route_color", route.getString("color"))
                    .put("route_text_color", route.getString("text_color"))
                    .put("direction_id", direction);
        }
    }

    static int minuteOfDay(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    /** Unix time (s) of the local midnight starting the day of the given time. */
    static long dayStart(long timestamp) {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(timestamp * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /** Whether the route runs on the day of the given time: within the validity and on its weekday. */
    static boolean runs(JSONObject route, long timestamp) throws JSONException {
        long start = timetable.getLong("timestamp");
        if (timestamp < start || timestamp >= start + timetable.getLong("days") * 86400) {
            return false;
        }
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(timestamp * 1000);
        return route.getString("days").charAt((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) == '1';
    }

    /** Both directions of every route that runs at the time, or of the one route given (id > 0). */
    static List<StopList> stopLists(int routeId, long timestamp) throws JSONException {
        List<StopList> result = new ArrayList<>();
        JSONArray routes = timetable.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            if ((routeId <= 0 || route.getInt("id") == routeId) && runs(route, timestamp)) {
                result.add(new StopList(route, 0));
                result.add(new StopList(route, 1));
            }
        }
        return result;
    }

    static List<Integer> ints(JSONArray array) throws JSONException {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getInt(i));
        }
        return result;
    }

    static String time(int minutes, boolean wheelchair) {
        return String.format("%02d%02d", minutes / 60, minutes % 60) + (wheelchair ? "w" : "");
    }

    public static synchronized String GetValidity() throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        return new JSONObject().put("timestamp", timetable.getLong("timestamp"))
                .put("version", timetable.getString("version")).put("days", timetable.getInt("days")).toString();
    }

    public static synchronized String GetRoutes(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONArray result = new JSONArray();
        for (StopList list : stopLists(0, new JSONObject(json).getLong("timestamp"))) {
            if (list.direction == 0) {
                result.put(list.routeJson());
            }
        }
        return answer("routes", result);
    }

    public static synchronized String GetStopLists(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONObject in = new JSONObject(json);
        JSONArray result = new JSONArray();
        for (StopList list : stopLists(in.getInt("route_id"), in.getLong("timestamp"))) {
            if (list.direction == in.getInt("direction_id")) {
                result.put(new JSONObject().put("stoplist_id", list.id()).put("trip_count", list.departures().size())
                        .put("shape_id", list.shapeId()).put("stations", list.stations(0, list.stopIds.length - 1)));
            }
        }
        return answer("stopList", result);
    }

    public static synchronized String GetTripTimes(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONObject in = new JSONObject(json);
        JSONArray result = new JSONArray();
        for (StopList list : stopLists(in.getInt("route_id"), in.getLong("timestamp"))) {
            int index = list.indexOf(in.getInt("stop_id"));
            if (list.direction == in.getInt("direction_id") && index >= 0) {
                JSONArray times = new JSONArray();
                for (int departure : list.departures()) {
                    times.put(time(departure + list.minutes[index], list.route.getInt("wheelchair") == 1));
                }
                result.put(new JSONObject().put("stoplist_id", list.id()).put("times", times));
            }
        }
        return answer("tripTimes", result);
    }

    /** Routes (per direction) that leave one of the stops within the interval (minutes) from the time. */
    public static synchronized String GetLinesInStops(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONObject in = new JSONObject(json);
        long timestamp = in.getLong("timestamp");
        long from = (timestamp - dayStart(timestamp)) / 60;
        JSONArray stopIds = in.getJSONArray("stopids");
        JSONArray result = new JSONArray();
        for (StopList list : stopLists(0, timestamp)) {
            boolean leaves = false;
            for (int s = 0; s < stopIds.length(); s++) {
                int index = list.indexOf(stopIds.getInt(s));
                if (index >= 0 && index < list.stopIds.length - 1) {
                    for (int departure : list.departures()) {
                        long at = departure + list.minutes[index];
                        leaves |= at >= from && at <= from + in.getInt("interval");
                    }
                }
            }
            if (leaves) {
                result.put(list.routeJson());
            }
        }
        return answer("routes", result);
    }

    public static synchronized String GetShape(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONObject in = new JSONObject(json);
        int shapeId = in.getInt("shape_id");
        JSONArray routes = timetable.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            if (routes.getJSONObject(i).getInt("id") == shapeId / 10) {
                StopList list = new StopList(routes.getJSONObject(i), shapeId % 10);
                int from = in.has("departure_id") ? list.indexOf(in.getInt("departure_id")) : 0;
                int to = in.has("arrival_id") ? list.indexOf(in.getInt("arrival_id")) : list.stopIds.length - 1;
                return answer("shape", from < 0 || to < 0 ? new JSONArray() : list.shape(from, to));
            }
        }
        return answer("shape", new JSONArray());
    }

    /**
     * The stops after the departure stop in each direction of the route; reachable when a trip
     * still leaves the departure stop after the time (and, with arrival_ids, when it is one of them).
     */
    public static synchronized String GetReachableStops(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        JSONObject in = new JSONObject(json);
        long timestamp = in.getLong("timestamp");
        long now = (timestamp - dayStart(timestamp)) / 60;
        List<Integer> departures = ints(in.optJSONArray("departure_ids"));
        List<Integer> arrivals = ints(in.optJSONArray("arrival_ids"));
        JSONArray result = new JSONArray();
        for (StopList list : stopLists(in.getInt("route_id"), timestamp)) {
            int index = departures.isEmpty() ? 0 : -1;
            for (int d = 0; index < 0 && d < departures.size(); d++) {
                index = list.indexOf(departures.get(d));
            }
            if (index < 0) {
                continue;
            }
            boolean running = list.departures().get(list.departures().size() - 1) + list.minutes[index] >= now;
            JSONArray stations = list.stations(index, list.stopIds.length - 1);
            for (int i = 1; i < stations.length(); i++) {
                JSONObject station = stations.getJSONObject(i);
                boolean wanted = arrivals.isEmpty() || arrivals.contains(station.getInt("stop_id"));
                result.put(station.put("reachable", running && wanted ? "1" : "0"));
            }
        }
        return answer("stops", result);
    }

    /** Stop ids within the radius (m) of the location, nearest first. */
    public static synchronized String GetLocationStopLists(String json) throws JSONException {
        if (timetable == null) {
            return error("Timetable not loaded");
        }
        final JSONObject in = new JSONObject(json);
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject stop : stops.values()) {
            if (distance(in.getJSONObject("location"), stop) <= in.getInt("radius")) {
                near.add(stop);
            }
        }
        sortByDistance(near, in.getJSONObject("location"));
        JSONArray result = new JSONArray();
        for (JSONObject stop : near) {
            result.put(stop.getInt("id"));
        }
        return answer("stopids", result);
    }

    /* Addresses */

    static String normalize(String text) {
        String plain = Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        StringBuilder builder = new StringBuilder();
        for (String token : plain.split("[^a-z0-9]+")) {
            if (!token.isEmpty()) {
                builder.append(' ').append(locale.optJSONObject("abbreviations").optString(token, token));
            }
        }
        return builder.toString();
    }

    static JSONObject addressJson(JSONObject address) throws JSONException {
        JSONObject parts = new JSONObject(address.toString());
        parts.remove("lat");
        parts.remove("lng");
        return new JSONObject().put("address", parts).put("location", location(address));
    }

    /** Addresses whose street and town contain every word of the text; a house number narrows them. */
    public static synchronized String GetPossibleAddresses(String json) throws JSONException {
        if (addresses == null) {
            return error("Addresses not loaded");
        }
        JSONObject in = new JSONObject(json);
        String number = null;
        List<String> words = new ArrayList<>();
        for (String token : normalize(in.getString("text")).trim().split(" ")) {
            if (token.matches("[0-9]+")) {
                number = token;
            } else {
                words.add(token);
            }
        }
        List<JSONObject> matches = new ArrayList<>();
        List<JSONObject> numbered = new ArrayList<>();
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            String name = normalize(address.getString("street") + " " + address.getString("suffix") + " " + address.getString("town")) + " ";
            boolean all = !words.isEmpty();
            for (String word : words) {
                all &= name.contains(" " + word);
            }
            if (all) {
                matches.add(address);
                if (address.getString("number").equals(number)) {
                    numbered.add(address);
                }
            }
        }
        if (!numbered.isEmpty()) {
            matches = numbered;
        }
        if (in.has("location")) {
            sortByDistance(matches, in.getJSONObject("location"));
        }
        JSONArray result = new JSONArray();
        for (JSONObject address : matches) {
            result.put(addressJson(address));
        }
        return answer("addresses", result);
    }

    /** Addresses within the radius (m) of the location, nearest first. */
    public static synchronized String GetNearbyAddresses(String json) throws JSONException {
        if (addresses == null) {
            return error("Addresses not loaded");
        }
        JSONObject in = new JSONObject(json);
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < addresses.length(); i++) {
            if (distance(in.getJSONObject("location"), addresses.getJSONObject(i)) <= in.getInt("radius")) {
                near.add(addresses.getJSONObject(i));
            }
        }
        sortByDistance(near, in.getJSONObject("location"));
        JSONArray result = new JSONArray();
        for (JSONObject address : near) {
            result.put(addressJson(address));
        }
        return answer("addresses", result);
    }

    /* Points of interest */

    /** POIs in the bounds whose name contains the given name and that carry one of the searched tags. */
    public static synchronized String GetPOIRequest(String json) throws JSONException {
        if (pois == null) {
            return error("POI store not loaded");
        }
        JSONObject in = new JSONObject(json);
        JSONObject bounds = in.optJSONObject("bounds");
        JSONArray tagSearch = in.optJSONArray("tagSearch");
        JSONArray result = new JSONArray();
        for (JSONObject poi : pois) {
            JSONObject loc = poi.getJSONObject("loc");
            boolean inside = bounds == null || (loc.getDouble("lat") >= bounds.getDouble("minLat") && loc.getDouble("lat") <= bounds.getDouble("maxLat")
                    && loc.getDouble("lon") >= bounds.getDouble("minLon") && loc.getDouble("lon") <= bounds.getDouble("maxLon"));
            boolean named = !in.has("name") || normalize(poi.optString("name")).contains(normalize(in.getString("name")));
            boolean tagged = tagSearch == null;
            for (int i = 0; tagSearch != null && i < tagSearch.length(); i++) {
                JSONArray tags = poi.getJSONArray("tags");
                for (int t = 0; t < tags.length(); t++) {
                    JSONObject tag = tags.getJSONObject(t);
                    JSONArray values = tagSearch.getJSONObject(i).getJSONArray("v");
                    if (tag.getString("k").equals(tagSearch.getJSONObject(i).getString("k"))) {
                        tagged |= values.length() == 0 || values.toString().contains("\"" + tag.getString("v") + "\"");
                    }
                }
            }
            if (inside && named && tagged && (!in.has("maxPoi") || result.length() < in.getInt("maxPoi"))) {
                result.put(poi);
            }
        }
        return answer("result", result);
    }

    /* Route search */

    /**
     * Walk to a stop, ride one line, walk to the target; or walk all the way when that arrives
     * sooner than any ride with its boarding cost. The map file gives the covered area and the
     * detour of walking paths over the straight line, the cost file the walking and boarding costs.
     */
    public static synchronized String PathFinding(Object context, String mapPath, String costPath, String json) {
        try {
            if (timetable == null) {
                return error("Timetable not loaded");
            }
            JSONObject map = new JSONObject(read(mapPath));
            Properties cost = new Properties();
            try (FileReader reader = new FileReader(costPath)) {
                cost.load(reader);
            }
            return Planner.plan(map, cost, new JSONObject(json));
        } catch (IOException | JSONException e) {
            return error(e.getMessage());
        }
    }

    /* Geometry */

    static JSONObject location(JSONObject point) throws JSONException {
        return new JSONObject().put("lat", point.getDouble("lat")).put("lng", point.getDouble("lng"));
    }

    /** Metres between two objects with lat and lng. */
    static double distance(JSONObject a, JSONObject b) throws JSONException {
        double lat1 = Math.toRadians(a.getDouble("lat")), lat2 = Math.toRadians(b.getDouble("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getDouble("lng") - a.getDouble("lng"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static void sortByDistance(List<JSONObject> points, final JSONObject from) {
        Collections.sort(points, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    return Double.compare(distance(from, a), distance(from, b));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
