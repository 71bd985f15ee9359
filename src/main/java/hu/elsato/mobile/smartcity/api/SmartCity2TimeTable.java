package hu.elsato.mobile.smartcity.api;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.exceptions.SmartCityException;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Reachable;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Stop;
import hu.elsato.mobile.smartcity.api.models.timetable.TripTime;
import hu.elsato.mobile.smartcity.api.models.timetable.Validity;
import hu.elsato.mobile.smartcity.api.thread.SmartCity2Thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timetable client: each load... method sends one JSON request through the executor and parses the
 * reply on the calling thread, and each startLoad... method runs the matching load in
 * startRunnable and stores the result in a public field.
 */
public class SmartCity2TimeTable extends SmartCity2Thread {
    /**
     * The result fields hold null until a load has run, and again after any load that failed, so a
     * null here does not tell a failed load from one that never ran.
     */
    public ArrayList<Route> routes;        //line ID ArrayList
    public ArrayList<Stop> stops;          //stop ArrayList
    public ArrayList<Stop> stopsInReverseDirection;
    public Validity validity;              //validity boundary
    public ArrayList<LatLng> shape;        //shape LatLng ArrayList
    public ArrayList<TripTime> tripTimes;
    public ArrayList<Integer> stopIds;
    public Reachable reachable;

    /**
     * Posted only when a call throws ExceptionInInitializerError or NoClassDefFoundError; every
     * other failure posts its own message or none.
     */
    public String libraryLoadFailed = "SC2 library occurred unknown problem!";

    public SmartCity2TimeTable(SC2Executor executor) {
        super(executor);
    }

    public Reachable getReachable() {
        return reachable;
    }

    public ArrayList<Route> getRoutes() {
        return routes;
    }

    public ArrayList<LatLng> getShape() {
        return shape;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Integer> getStopIds() {
        return stopIds;
    }

    public ArrayList<Stop> getStops() {
        return stops;
    }

    public ArrayList<Stop> getStopsInReverseDirection() {
        return stopsInReverseDirection;
    }

    public ArrayList<TripTime> getTripTimes() {
        return tripTimes;
    }

    public Validity getValidity() {
        return validity;
    }

    //! Get StopLocationArray for LatLng coordinates
    //! @param location A coordinate location.
    //! @param radius A circle radius from LatLng location.
    public ArrayList<Integer> loadLocationStopList(final LatLng location, final int radius) {
        // Returns null on any failure, on a rejected status, or on a reply containing "Error". It
        // returns an empty list when the reply has an empty "stopids" array.
        try {
            //INPUT
            JSONObject locationJson = new JSONObject();
            locationJson.put("lat", location.latitude);
            locationJson.put("lng", location.longitude);

            JSONObject input = new JSONObject();
            input.put("location", locationJson);
            input.put("radius", radius);

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_LOCATION_STOP_LISTS, in);
            // The raw request and reply are inspected before any check, so rejected replies are
            // still inspected.
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            // Any reply containing the text "Error" anywhere is dropped here before parsing, and
            // no error is posted for it.
            if (answer.contains("Error")) {
                return null;
            }

            JSONObject output = new JSONObject(answer);

            // A missing or null "status" key counts as success. The shared status field changes
            // only when the key is present, so getStatus may still show the value from an earlier
            // call.
            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("stopids");
            // getJSONArray throws JSONException when "stopids" is missing. That is caught below,
            // posted, and returned as null.
            ArrayList<Integer> stopIDs = new ArrayList<>(j.length());

            for (int i=0; i < j.length(); ++i) {
                int value = j.getInt(i);
                stopIDs.add(value);
            }

            return stopIDs;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        // Reached only through the ExceptionInInitializerError / NoClassDefFoundError catch, since
        // every path in the try returns.
        postError(libraryLoadFailed);

        return null;
    }

    //! Load the list of possible stops to visit on arrival
    //! @param routeID A route_id of the trip
    //! @param stopIDs The source stop IDs
    //! @param destStopIDs The destination stop IDs
    //! @param atTime The starting time (Unix time in milliseconds) of the trip
    //! @return The list of possible destination stop IDs
    public Reachable loadReachableStops(final int routeID,
                                        final List<Integer> stopIDs,
                                        final List<Integer> destStopIDs,
                                        final long atTime,
                                        final boolean includeShape) {
        try {
            //INPUT
            JSONObject input = new JSONObject();
            input.put("route_id", routeID);
            // The caller passes milliseconds and the request carries whole seconds, truncated. For
            // example, 1500999 ms is sent as 1500.
            input.put("timestamp", atTime / 1000);
            // The flag is sent as the number 1 or 0, not as a JSON boolean.
            input.put("include_shape", includeShape ? 1 : 0);

            // { departure_ids}
            if (stopIDs != null && !stopIDs.isEmpty()) {
                // Reached only for a non-empty list. A null or empty stopIDs leaves the
                // departure_ids key out entirely instead of sending an empty array.
                JSONArray array = new JSONArray();
                for (Integer s : stopIDs) {
                    array.put(s.intValue());
                }
                input.put("departure_ids", array);
            }

            // { arrival_ids}
            if (destStopIDs != null && !destStopIDs.isEmpty()) {
                // As above, a null or empty destStopIDs omits arrival_ids.
                JSONArray array = new JSONArray();
                for (Integer s : destStopIDs) {
                    array.put(s.intValue());
                }
                input.put("arrival_ids", array);
            }

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_REACHABLE_STOPS, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            JSONObject output = new JSONObject(answer);
            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            // Unlike the other loads, there is no "Error" text check here. A non-JSON reply fails
            // in the JSONObject constructor and goes to the JSONException branch.
            return Reachable.parseReachable(output);

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    // IN stopids, timestamp, interval
    // OUT status, routes
    public ArrayList<Route> loadRouteInStops(final ArrayList<Integer> stopIDs, final long timestamp, final int interval) {
        try {
            //INPUT
            JSONArray stopIDarray = new JSONArray();
            // stopIDs must not be null. Its entries are copied in list order, and duplicates are
            // sent as they are.
            for (Integer i : stopIDs) {
                stopIDarray.put(i);
            }
            JSONObject input = new JSONObject();
            input.put("stopids", stopIDarray);
            // Milliseconds to seconds, as in the other loads. interval is sent unchanged.
            input.put("timestamp", timestamp / 1000);
            input.put("interval", interval);

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_LINES_IN_STOPS, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            // Same rule as in loadLocationStopList: a reply containing "Error" returns null with
            // no error posted.
            if (answer.contains("Error")) {
                return null;
            }

            JSONObject output = new JSONObject(answer);

            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("routes");
            ArrayList<Route> outputRoute = new ArrayList<>(j.length());

            for (int i = 0; i < j.length(); i++) {
                // Routes keep the reply's order here; only loadRoutes sorts them.
                outputRoute.add(Route.parseRoute(j.getJSONObject(i)));
            }

            return outputRoute;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    //! Load the list of available line/trip routes
    //! @param atTime The date (Unix time in milliseconds) to load routes to
    //! @return The list of available routes at the given date
    public ArrayList<Route> loadRoutes(final long atTime) {
        try {
            //INPUT
            JSONObject input = new JSONObject();
            input.put("timestamp", atTime / 1000);

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_ROUTES, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            JSONObject output = new JSONObject(answer);

            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("routes");
            ArrayList<Route> outputRoute = new ArrayList<>(j.length());

            for (int i = 0; i < j.length(); i++) {
                outputRoute.add(Route.parseRoute(j.getJSONObject(i)));
            }

            // Sorted by Route's natural ordering, so callers get the same order whatever order the
            // reply used.
            Collections.sort(outputRoute);

            return outputRoute;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    //! Load the shape of the given shape ID
    //! @param shapeID A shape_id of the trip
    //! @return The shape of the given shape ID
    public ArrayList<LatLng> loadShape(final int shapeID, final int departureStationID, final int arrivalStationID) {
        try {
            //INPUT
            JSONObject input = new JSONObject();
            input.put("shape_id", shapeID);

            // Any negative ID, not only -1, leaves departure_id out of the request. 0 is still
            // sent.
            if (departureStationID > -1) {
                input.put("departure_id", departureStationID);
            }

            // Same rule for arrival_id: negative values are omitted.
            if (arrivalStationID > -1) {
                input.put("arrival_id", arrivalStationID);
            }

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_SHAPE, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            JSONObject output = new JSONObject(answer);

            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("shape");
            ArrayList<LatLng> outputShape = new ArrayList<>(j.length());

            for (int i = 0; i < j.length(); i++) {
                JSONObject latLng = j.getJSONObject(i);
                // Each point must have numeric "lat" and "lng". One bad point throws and discards
                // the whole shape.
                LatLng coordinate = new LatLng(latLng.getDouble("lat"),
                        latLng.getDouble("lng"));

                outputShape.add(coordinate);
            }

            return outputShape;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    //! Load the list of stops of the given line/trip route
    //! @param routeID A route_id of the trip
    //! @param directionID A direction_id of the trip
    //! @param atTime The date (Unix time in milliseconds) to load stop list to
    //! @return The list of stops of the given line/trip route
    public ArrayList<Stop> loadStopList(final int routeID, final int directionID, final long atTime) {
        try {
            //INPUT
            JSONObject input = new JSONObject();
            input.put("route_id", routeID);
            input.put("direction_id", directionID);
            input.put("timestamp", atTime / 1000);

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_STOP_LISTS, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            JSONObject output = new JSONObject(answer);
            // The list is created before the status check but returned only after parsing
            // succeeds.
            ArrayList<Stop> outputStops = new ArrayList<>();

            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("stopList");

            for (int i = 0; i < j.length(); i++) {
                outputStops.add(Stop.parseStop(j.getJSONObject(i)));
            }

            return outputStops;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    //! Load the trip times of the given line/trip route at the given stop
    //! @param routeID A route_id of the trip
    //! @param directionID A direction_id of the trip
    //! @param stopID A stop_id of the trip
    //! @param atTime The date (Unix time in milliseconds) to load trip times to
    //! @return The list of trip times
    public ArrayList<TripTime> loadTripTimes(final int routeID, final int directionID, final int stopID, final long atTime) {
        try {
            //INPUT
            JSONObject input = new JSONObject();
            input.put("route_id", routeID);
            input.put("direction_id", directionID);
            input.put("stop_id", stopID);
            input.put("timestamp", atTime / 1000);

            String in = input.toString();
            String answer = executor.executeRequest(SC2Executor.GET_TRIP_TIMES, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            JSONObject output = new JSONObject(answer);

            if (!output.isNull("status")) {
                status = output.getString("status");
                if (!status.equals(STATUS_OK)) {
                    return null;
                }
            }

            //OUTPUT
            JSONArray j = output.getJSONArray("tripTimes");
            ArrayList<TripTime> outputTripTimes = new ArrayList<>(j.length());

            for (int i = 0; i < j.length(); i++) {
                outputTripTimes.add(TripTime.parseTripTime(j.getJSONObject(i)));
            }

            return outputTripTimes;

        } catch (JSONException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    //! Load the timetable validity boundary
    //! @return The timetable validity boundary
    public Validity loadValidity() {
        try {
            // This request takes no input, so a null input string is passed to the executor and to
            // postInspect.
            String in = null;
            String answer = executor.executeRequest(SC2Executor.GET_VALIDITY, in);
            postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

            // A null reply returns null without posting any error.
            if (answer != null) {
                try {
                    // There is no status check here. The whole reply object is passed to
                    // parseValidity, and a JSONException is handled in this inner block because
                    // the outer try has no JSON catch.
                    return Validity.parseValidity(new JSONObject(answer));
                } catch (JSONException e) {
                    e.printStackTrace();
                    postError(e.getLocalizedMessage());
                    return null;
                }
            }
            return null;
        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (SmartCityException e) {
            e.printStackTrace();

            postError(e.getLocalizedMessage());

            return null;
        }

        postError(libraryLoadFailed);

        return null;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                                   *
     *                 Async functions                   *
     *                                                   *
     * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public void reloadTimetable() {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread and stores nothing in this object.
                SmartCity2Lib2.get().reloadTimetable();
            }
        });
    }

    //! Start Load the stop IDs around the given coordinate
    //! @param latlng A coordinate location
    //! @param radius A circle radius from the location
    public void startLoadLocationStopList(final LatLng latlng, final int radius) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // The result overwrites stopIds, including with null on failure.
                stopIds = loadLocationStopList(latlng, radius);
            }
        });
    }

    //! Start Load the list of possible stops to visit on arrival
    //! @param routeID A route_id of the trip
    //! @param stopIDs The source stop IDs
    //! @param destStopIDs The destination stop IDs
    //! @param atTime The starting time (Unix time in milliseconds) of the trip
    public void startLoadReachableStops(final int routeID,
                                        final List<Integer> stopIDs,
                                        final List<Integer> destStopIDs,
                                        final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // The async form always asks for the shape.
                reachable = loadReachableStops(
                        routeID,
                        stopIDs,
                        destStopIDs,
                        atTime,
                        true
                );
            }
        });
    }

    //! Start Load the lines/routes of the given StopLocation
    //! @param stopIDs the source stop IDs
    //! @param timestamp Unix time in milliseconds
    //! @param interval in minutes
    public void startLoadRouteInStops(final ArrayList<Integer> stopIDs, final long timestamp, final int interval) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                routes = loadRouteInStops(stopIDs, timestamp, interval);
            }
        });
    }

    //! StartLoad the lines/routes of the given StopLocation
    //! @param location the source location coordinate
    //! @param radius the source radius for loaded stops
    //! @param atTime Unix time in milliseconds
    //! @param interval in minutes
    public void startLoadRouteInStopsByLocation(final LatLng location, final int radius, final long atTime, final int interval) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // stopIds keeps the first step's result even when the route step then fails.
                stopIds = loadLocationStopList(location, radius);
                if (stopIds != null && !stopIds.isEmpty()) {
                    // The second request starts only after the first has finished on the same
                    // runnable, so it always uses this run's stop IDs.
                    routes = loadRouteInStops(stopIds, atTime, interval);
                } else {
                    // routes is cleared so that routes from an earlier load do not remain next to
                    // an empty or failed stop list.
                    routes = null;
                }
            }
        });
    }

    //! Start Load the list of available line/trip routes
    //! @param atTime The date (Unix time in milliseconds) to load routes to
    public void startLoadRoutes(final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                routes = loadRoutes(atTime);
            }
        });
    }

    //! Start Load the shape of the given shape ID
    //! @param shapeID A shape_id of the trip
    public void startLoadShape(final int shapeID, final int departureStationID, final int arrivalStationID) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                shape = loadShape(shapeID, departureStationID, arrivalStationID);
            }
        });
    }

    //! Start Load the list of stops of the given line/trip route
    //! @param routeID A route_id of the trip
    //! @param directionID A direction_id of the trip
    //! @param atTime The date (Unix time in milliseconds) to load stop list to
    public void startLoadStopList(final int routeID, final int directionID, final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                stops = loadStopList(routeID, directionID, atTime);
            }
        });
    }

    public void startLoadStopListTwoDirection(final int routeID, final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // Direction 0 is fetched first and then direction 1, one after the other. If both
                // replies carry a status, status ends up holding the second reply's status, and
                // either field can be null on its own.
                stops = loadStopList(routeID, 0, atTime);
                stopsInReverseDirection = loadStopList(routeID, 1, atTime);
            }
        });
    }

    //! Start Load the trip times of the given line/trip route at the given stop
    //! @param routeID A route_id of the trip
    //! @param directionID A direction_id of the trip
    //! @param stopID A stop_id of the trip
    //! @param atTime The date (Unix time in milliseconds) to load trip times to
    public void startLoadTripTimes(final int routeID, final int directionID, final int stopID, final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                tripTimes = loadTripTimes(routeID, directionID, stopID, atTime);
            }
        });
    }

    //! Start Load the timetable validity boundary
    public void startLoadValidity() {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                // validity is null both for a null reply and for a parse failure.
                validity = loadValidity();
            }
        });
    }

}
