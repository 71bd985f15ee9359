/*
 * Plans transit routes with the executor's path-finding request and reports each route found to a
 * listener through the handler. startRouteplan runs a background loop of up to
 * maxAlternativeRoutes + 1 plans. After each route, findTripOmission picks the trip of the route's
 * first transit step and adds it to tripOmissions, so the next request must avoid that trip.
 * tripOmissions and route are state shared across calls, and this class only ever adds to
 * tripOmissions, so omissions carry into later plans.
 */
package hu.elsato.mobile.smartcity.api;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.exceptions.SmartCityException;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityAPIListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.json.JSONParseHelper;
import hu.elsato.mobile.smartcity.api.models.Bounds;
import hu.elsato.mobile.smartcity.api.models.Leg;
import hu.elsato.mobile.smartcity.api.models.Route;
import hu.elsato.mobile.smartcity.api.models.Step;
import hu.elsato.mobile.smartcity.api.thread.SmartCity2Thread;
import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route planner client. startRouteplan plans once, then once more for each alternative with the
 * trip of the route just found left out, and hands every route to the API listener.
 */
public class SmartCity2API extends SmartCity2Thread {

    /**
     * With 0 only one route is planned; with n, up to n alternatives follow it.
     */
    public int maxAlternativeRoutes;
    /**
     * Sent as trip_omissions with every request.
     */
    public List<Integer> tripOmissions = new ArrayList<>();
    public SmartCityAPIListener onSmartCityAPIListener;
    /**
     * The last route found, or null.
     */
    public Route route;

    public SmartCity2API(SC2Executor executor) {
        super(executor);
    }

    public void setMaxAlternativeRoutes(int maxAlternativeRoutes) {
        this.maxAlternativeRoutes = maxAlternativeRoutes;
    }

    //! Leaves the given trip out of the next plans
    public void addTripOmissions(int tripID) {
        tripOmissions.add(tripID);
    }

    public void setOnSmartCityAPIListener(SmartCityAPIListener onSmartCityAPIListener) {
        this.onSmartCityAPIListener = onSmartCityAPIListener;
    }

    //! The trip that the last route's first transit step rides, or -1 for none
    public int findTripOmission() {
        if (route != null && route.getLegs() != null) {
            for (Leg leg : route.getLegs()) {
                if (leg.getSteps() != null) {
                    for (Step step : leg.getSteps()) {
                        if (step.getTransitDetails() != null) {
                            return step.getTransitDetails().getTripOmission();
                        }
                    }
                }
            }
        }
        return -1;
    }

    //! Plan one route
    //! @param atTime Unix time in milliseconds of the departure
    //! @return The route, or null when the reply has no route
    public Route loadRoute(LatLng from, LatLng to, long atTime) throws JSONException, SmartCityException {
        JSONObject input = new JSONObject();
        input.put("origin", new JSONObject().put("lat", from.latitude).put("lng", from.longitude));
        input.put("destination", new JSONObject().put("lat", to.latitude).put("lng", to.longitude));
        // The request takes seconds, so an atTime of 1234567 ms is sent as 1234.
        input.put("timestamp", atTime / 1000);
        input.put("trip_omissions", new JSONArray(tripOmissions));

        String in = input.toString();
        String answer = executor.executeRequest(SC2Executor.PATH_FINDING, in);

        JSONObject output = new JSONObject(answer);
        JSONArray routes = output.optJSONArray("routes");
        boolean found = routes != null && routes.length() > 0;
        // The inspector is told "success" whenever at least one route came back. This happens
        // before the status is checked, so a reply with a non-OK status but with routes still
        // counts as success there.
        postInspect(in, answer, found ? SmartCityInspectListener.STATUS_SUCCESS : SmartCityInspectListener.STATUS_FAILED);

        // The status goes into the shared field so that startRouteplan can pass it to postError
        // when not even the first route is found. When the reply has no status, the field keeps
        // its previous value.
        if (!output.isNull("status")) {
            status = output.getString("status");
            if (!status.equals(STATUS_OK)) {
                return null;
            }
        }
        if (!found) {
            return null;
        }

        // Only the first route of the reply is used; alternatives come from repeated requests
        // instead.
        JSONObject json = routes.getJSONObject(0);
        // bounds, warnings and waypoint_order are required and throw JSONException when missing;
        // the other fields may be absent.
        return new Route(Bounds.fromJson(json.getJSONObject("bounds")),
                json.optString("copyrights", null),
                json.optString("summary", null),
                JSONParseHelper.parseStringList(json.getJSONArray("warnings")),
                JSONParseHelper.parseIntegerArray(json.getJSONArray("waypoint_order")),
                MapUtils.decodeShape(json.optJSONArray("overview_polyline")),
                Leg.legListFromJson(json.optJSONArray("legs")));
    }

    public void postRouteFound(final Route route, final LatLng from, final LatLng to, final long unixTime) {
        // Cancellation is checked only before posting, so a cancel that comes after the post still
        // lets the listener run.
        if (!isCanceled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSmartCityAPIListener != null) {
                        onSmartCityAPIListener.onRouteFound(route, from, to, unixTime);
                    }
                }
            });
        }
    }

    //! Start planning between two points
    //! @param atTime Unix time in milliseconds of the departure
    public void startRouteplan(final LatLng from, final LatLng to, final long atTime) {
        startRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // i runs from 0 to maxAlternativeRoutes inclusive, so with 2 up to three
                    // routes are planned.
                    for (int i = 0; i <= maxAlternativeRoutes && !isCanceled(); i++) {
                        route = loadRoute(from, to, atTime);
                        if (route == null) {
                            // Only a plan without any route is an error; fewer alternatives are not.
                            if (i == 0) {
                                postError(status);
                            }
                            return;
                        }
                        // The listener receives the departure time in seconds.
                        postRouteFound(route, from, to, atTime / 1000);

                        int tripID = findTripOmission();
                        if (tripID == -1) {
                            return;
                        }
                        // The next request must avoid this trip, so it gives a different route or
                        // none.
                        tripOmissions.add(tripID);
                    }
                } catch (JSONException | SmartCityException e) {
                    e.printStackTrace();
                    // An error on a later alternative is reported too, after the earlier routes
                    // have already been posted.
                    postError(e.getLocalizedMessage());
                }
            }
        });
    }
}
