// Stand-in for the native engine's route search (see Engine): walk to a stop, ride one line, walk to
// the target, or walk all the way; answered as the routes/legs/steps JSON that the app parses.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Planner {

    /**
     * The trip with the earliest arrival (plus the boarding cost) that no omission leaves out, when
     * it beats walking; departures count from the given time on its day.
     */
    static String plan(JSONObject map, Properties cost, JSONObject in) throws JSONException {
        JSONObject from = in.getJSONObject("origin");
        JSONObject to = in.getJSONObject("destination");
        if (!covers(map.getJSONObject("bounds"), from) || !covers(map.getJSONObject("bounds"), to)) {
            return Engine.answer("routes", new JSONArray());
        }
        long time = in.getLong("timestamp");
        long day = Engine.dayStart(time);
        List<Integer> omitted = Engine.ints(in.optJSONArray("trip_omissions"));
        double detour = map.getDouble("detour");
        double speed = Double.parseDouble(cost.getProperty("walk_speed"));
        double maxWalk = Double.parseDouble(cost.getProperty("max_walk"));
        double boardCost = Double.parseDouble(cost.getProperty("board_cost"));

        double best = Engine.distance(from, to) * detour / speed;
        Engine.StopList ride = null;
        int board = 0, alight = 0, trip = 0;
        for (Engine.StopList list : Engine.stopLists(0, time)) {
            List<Integer> departures = list.departures();
            for (int i = 0; i < list.stopIds.length - 1; i++) {
                double walkTo = Engine.distance(from, stop(list, i)) * detour;
                int k = 0;
                while (k < departures.size() && (day + (departures.get(k) + list.minutes[i]) * 60L < time + walkTo / speed
                        || omitted.contains(list.tripId(k)))) {
                    k++;
                }
                for (int j = i + 1; walkTo <= maxWalk && k < departures.size() && j < list.stopIds.length; j++) {
                    double walkFrom = Engine.distance(stop(list, j), to) * detour;
                    double arrival = day + (departures.get(k) + list.minutes[j]) * 60L + walkFrom / speed - time;
                    if (walkFrom <= maxWalk && arrival + boardCost < best) {
                        best = arrival + boardCost;
                        ride = list;
                        board = i;
                        alight = j;
                        trip = k;
                    }
                }
            }
        }

        JSONArray steps = new JSONArray();
        JSONArray polyline = new JSONArray().put(Engine.location(from));
        String summary;
        if (ride == null) {
            steps.put(walk("", from, to, detour, speed));
            summary = "";
        } else {
            long departure = day + (ride.departures().get(trip) + ride.minutes[board]) * 60L;
            long arrival = day + (ride.departures().get(trip) + ride.minutes[alight]) * 60L;
            JSONArray stations = ride.stations(board, alight);
            JSONObject route = ride.route;
            JSONObject line = new JSONObject().put("short_name", route.getString("short_name"))
                    .put("name", ride.routeJson().getString("route_desc"))
                    .put("color", "#" + route.getString("color")).put("text_color", "#" + route.getString("text_color"))
                    .put("vehicle", new JSONObject().put("type", route.getString("type")).put("name", route.getString("type")))
                    .put("agencies", new JSONArray().put(Engine.timetable.getJSONObject("agency")));
            JSONObject details = new JSONObject()
                    .put("departure_stop", stations.getJSONObject(0)).put("departure_time", time(departure))
                    .put("arrival_stop", stations.getJSONObject(alight - board)).put("arrival_time", time(arrival))
                    .put("headsign", ride.name(ride.stopIds.length - 1)).put("headway", route.getInt("every") * 60)
                    .put("num_stops", alight - board).put("trip_omission", ride.tripId(trip))
                    .put("route_id", route.getInt("id")).put("direction", ride.direction).put("line", line)
                    .put("stations", stations).put("shape", ride.shape(board, alight));

            steps.put(walk("", from, stop(ride, board), detour, speed));
            steps.put(new JSONObject().put("travel_mode", "TRANSIT")
                    .put("html_instructions", route.getString("short_name") + " " + details.getString("headsign"))
                    .put("distance", distance(stations.getJSONObject(alight - board).getInt("shape_dist_traveled")))
                    .put("duration", duration(arrival - departure))
                    .put("start_location", Engine.location(stop(ride, board)))
                    .put("end_location", Engine.location(stop(ride, alight)))
                    .put("transit_details", details));
            steps.put(walk(ride.name(alight), stop(ride, alight), to, detour, speed));
            for (int i = 0; i < stations.length(); i++) {
                polyline.put(stations.getJSONObject(i).getJSONObject("location"));
            }
            summary = route.getString("short_name");
        }
        polyline.put(Engine.location(to));

        long meters = 0;
        long seconds = 0;
        for (int i = 0; i < steps.length(); i++) {
            meters += steps.getJSONObject(i).getJSONObject("distance").getLong("value");
            seconds += steps.getJSONObject(i).getJSONObject("duration").getLong("value");
        }
        if (ride != null) {
            // waiting at the stop counts too: the trip leaves the walk's end late enough to arrive
            seconds = (long) best - (long) boardCost;
        }
        JSONObject leg = new JSONObject().put("distance", distance(meters)).put("duration", duration(seconds))
                .put("start_location", Engine.location(from)).put("end_location", Engine.location(to))
                .put("start_address", "").put("end_address", "").put("steps", steps);

        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i < polyline.length(); i++) {
            JSONObject point = polyline.getJSONObject(i);
            minLat = Math.min(minLat, point.getDouble("lat"));
            maxLat = Math.max(maxLat, point.getDouble("lat"));
            minLng = Math.min(minLng, point.getDouble("lng"));
            maxLng = Math.max(maxLng, point.getDouble("lng"));
        }
        JSONObject bounds = new JSONObject()
                .put("northeast", new JSONObject().put("lat", maxLat).put("lng", maxLng))
                .put("southwest", new JSONObject().put("lat", minLat).put("lng", minLng));

        return Engine.answer("routes", new JSONArray().put(new JSONObject().put("bounds", bounds)
                .put("copyrights", "").put("summary", summary).put("warnings", new JSONArray())
                .put("waypoint_order", new JSONArray()).put("overview_polyline", polyline).put("legs", new JSONArray().put(leg))));
    }

    static boolean covers(JSONObject bounds, JSONObject point) throws JSONException {
        return point.getDouble("lat") >= bounds.getDouble("minLat") && point.getDouble("lat") <= bounds.getDouble("maxLat")
                && point.getDouble("lng") >= bounds.getDouble("minLng") && point.getDouble("lng") <= bounds.getDouble("maxLng");
    }

    static JSONObject stop(Engine.StopList list, int index) {
        return Engine.stops.get(list.stopIds[index]);
    }

    static JSONObject walk(String instruction, JSONObject from, JSONObject to, double detour, double speed) throws JSONException {
        double meters = Engine.distance(from, to) * detour;
        return new JSONObject().put("travel_mode", "WALKING").put("html_instructions", instruction)
                .put("distance", distance((long) meters)).put("duration", duration((long) (meters / speed)))
                .put("start_location", Engine.location(from)).put("end_location", Engine.location(to));
    }

    static JSONObject distance(long meters) throws JSONException {
        return new JSONObject().put("value", meters)
                .put("text", meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0));
    }

    static JSONObject duration(long seconds) throws JSONException {
        return new JSONObject().put("value", seconds).put("text", (seconds + 59) / 60 + " min");
    }

    static JSONObject time(long unixTime) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(Engine.ZONE);
        return new JSONObject().put("value", unixTime).put("text", format.format(new Date(unixTime * 1000)))
                .put("time_zone", Engine.ZONE.getID());
    }
}
