/*
 * Plans a route from the device's last known location to each saved favorite, one favorite at a
 * time. For each favorite it keeps a status code, a simplified result list and a trip omission
 * value in maps keyed by the favorite. Five seconds after construction, resumeAfterDelay starts a
 * chain in which planNext advances currentIndex and hands the favorite to startPlanner. Every
 * branch of startPlanner calls planNext again, either directly or from the planner's onError or
 * onRouteFound callback, so the list is walked in order until the index passes its end. setStatus
 * records status changes and notifies the listener registered for that favorite.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2API;
import hu.elsato.mobile.smartcity.api.SmartCity2MapUtils;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.extensions.SmartCity2APIExtension;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityAPIListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.Route;
import hu.elsato.mobile.smartcity.maputils.MapUtils;
import hu.elsato.mobile.smartcity.models.Favorite;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.PlannerResultWalking;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FavoritePlanner {

    /**
     * Shared instance, set both by getInstance and by the constructor, so constructing another
     * FavoritePlanner directly replaces it.
     */
    public static FavoritePlanner instance;

    public List<Favorite> favorites; // loaded from favoriteStore
    /**
     * Status codes per favorite: 0 planning started, 1 failed or skipped, 2 already at the
     * destination, 3 walking result, 4 transit result. A favorite with no entry reads as 0 through
     * getPlanStatus.
     */
    public HashMap<Favorite, Integer> statusMap;
    /**
     * A key mapped to null means planning ran but produced nothing usable. getResults returns null
     * for that case and for a missing key alike, and hasValidResult treats both as invalid.
     */
    public HashMap<Favorite, List<PlannerResultBase>> resultsMap;
    /**
     * Filled from api.findTripOmission() in onRouteFound; getTripOmission reports -1 when no value
     * is stored.
     */
    public HashMap<Favorite, Integer> omissionMap;
    /**
     * One listener per favorite; setListener replaces any earlier one for an equal key.
     */
    public HashMap<Favorite, StatusListener> listenerMap;

    public FavoriteStore favoriteStore;

    public LocationProvider locationProvider;
    /**
     * Holds the application context weakly; its get() result is passed to SC2Config and Analytics
     * when a planning runs.
     */
    public WeakReference<Context> contextRef;
    /**
     * -1 means "before the first favorite", because planNext increments the index before reading
     * it.
     */
    public int currentIndex = -1;
    /**
     * Only checked in resumeAfterDelay, so pausing does not stop a chain that is already running.
     */
    public boolean paused = false;
    /**
     * True while a chain is in progress; planNext clears it once the index passes the end of the
     * list.
     */
    public boolean executing = false;

    // last known location, read when a planning starts
    public Location location;


    public interface StatusListener {
        /**
         * called by startPlanner -> onStart, onError, onFound
         * @param favorite
         * @param status 0,1,2,3,4
         */
        void onStatusChanged(Favorite favorite, int status);
    }

    public static FavoritePlanner getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritePlanner(context);
        }
        return instance;
    }

    public FavoritePlanner(Context ctx) {
        // Only the application context is kept, so the planner does not pin the caller's context.
        contextRef = new WeakReference<>(ctx.getApplicationContext());
        locationProvider = LocationProvider.getInstance(ctx);
        favoriteStore = new FavoriteStore(ctx);
        // The list may be null; hasFavorites and addFavorite both handle that case.
        favorites = favoriteStore.load(); // get the saved
        statusMap = new HashMap<>();
        resultsMap = new HashMap<>();
        listenerMap = new HashMap<>();
        omissionMap = new HashMap<>();
        // start planning after a delay
        Handler handler = new Handler();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                resumeAfterDelay(); }};
        // The first planning pass starts 5000 ms after construction.
        handler.postDelayed(action, 5000);

        instance = this;
    }

    public void setListener(Favorite favorite, StatusListener listener) {
        listenerMap.put(favorite, listener);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getTripOmission(Favorite favorite) {
        if (omissionMap.containsKey(favorite)) {
            return omissionMap.get(favorite);
        } else {
            // -1 marks a favorite with no stored omission.
            return -1;
        }
    }

    public FavoriteStore getStore() { return favoriteStore; }
    public List<Favorite> getFavorites() { return favorites; }

    public List<PlannerResultBase> getResults(Favorite favorite) {
        if (resultsMap.containsKey(favorite)) {
            return resultsMap.get(favorite);
        } else {
            return null;
        }
    }

    public int getPlanStatus(Favorite favorite) {
        if (statusMap.containsKey(favorite)) {
            return statusMap.get(favorite);
        } else {
            // An unknown favorite reports 0, the same code onStarted uses.
            return 0;
        }
    }

    public boolean hasFavorites() {
        return favorites != null && !favorites.isEmpty();
    }

    /**
     * Restarts planning from the first favorite unless paused or already running.
     */
    public void resumeAfterDelay() {
        if (!paused) {
            // The index is reset even while a chain is executing, so the running chain's next
            // planNext moves to index 0 and starts again from the first favorite instead of a
            // second chain being started.
            currentIndex = -1;
            if (!executing) {
                planNext();
            } else {
                Log.i("sc2", "execute DROPPED!");
            }
        }
    }

    /**
     * Advances to the next favorite and starts planning for it.
     */
    public final void planNext() {
        // With no favorites the chain ends without clearing executing.
        if (!hasFavorites()) {
            return;
        }
        currentIndex ++;
        if (currentIndex < favorites.size()) {
            executing = true;
            startPlanner(favorites.get(currentIndex));
        } else {
            executing = false;
        }
    }

    /**
     * Starts a route planning for the favorite, or skips it and continues with the next one.
     * @param favorite
     */
    public final void startPlanner(final Favorite favorite) {
        // radius around the destination within which planning is skipped
        final float favoritePlanningRange = 150F;

        // Stored in the field so that hasValidResult, called next, and later checks compare
        // against the same fix.
        location = locationProvider.getLastLocation();
        // check favorite and location
        if (favorite == null || location == null || !SmartCity2MapUtils.inSupportedBound(location)) {
            setStatus(favorite, 1);
            planNext();
            // Returns here because the call just made to planNext already continues the chain;
            // falling through would call it a second time at the end.
            return;
        } else if (hasValidResult(favorite)) {
            // The existing result is kept, and control falls through to planNext at the end of the
            // method.
            Log.w("sc2", " --> valid result available, planner start skipped");
        } else if (!favorite.isValid()) {
            Log.e("sc2", " --> invalid favorite, planner skipped");
            // A null entry makes hasValidResult report false, so the favorite is checked again on
            // the next pass.
            resultsMap.put(favorite, null);
            setStatus(favorite, 1);
        } else {
            final LatLng source = MapUtils.toLatLng(location);
            final LatLng dest = favorite.getDestinationPosition();
            final long departTime = System.currentTimeMillis();
            // check distance between user & dest
            if (location.distanceTo(MapUtils.toLocation(dest)) < favoritePlanningRange) {
                Log.w("sc2", " --> i am on the spot, planner start skipped");
                // Location.distanceTo is in meters, so the user counts as on the spot within 150 m
                // of the destination. The stored result is null with status 2.
                resultsMap.put(favorite, null);
                setStatus(favorite, 2);
            } else { // all ok
                // start planning
                SC2Config config = new SC2Config(contextRef.get());
                SC2OfflineExecutor executor = new SC2OfflineExecutor(config);
                // A new executor and API object is built for each planning; the callbacks below
                // capture it to read the trip omission.
                final SmartCity2API api = new SmartCity2API(executor);
                api.setMaxAlternativeRoutes(0);
                api.setOnSmartCityListener(new SmartCityListener() {
                    @Override
                    public void onStarted() { setStatus(favorite, 0); }
                    @Override
                    public void onSuccess() { }
                    @Override
                    public void onError(String s) {
                        setStatus(favorite, 1);
                        // Failure marks the favorite 1 and moves on, so one failed route does not
                        // stop the chain.
                        planNext();
                    }
                });
                api.setOnSmartCityAPIListener(new SmartCityAPIListener() {
                    @Override
                    public void onRouteFound(Route route, LatLng origin, LatLng destination, long date) {
                        List<PlannerResultBase> result = SmartCity2APIExtension.simplifyRoute(route, origin, null, destination, null, date);
                        resultsMap.put(favorite, result); // store result to resultmap
                        omissionMap.put(favorite, api.findTripOmission()); // store trip omission to omissionMap
                        if (result != null && !result.isEmpty()) {
                            // A single walking leg gives status 3. For a single non-walking leg,
                            // or for more than one leg, the status is 4 (transit).
                            if (result.size() == 1) {
                                PlannerResultBase first = result.get(0);
                                if (first instanceof PlannerResultWalking) {
                                    // Duration is taken as seconds and converted to milliseconds.
                                    // For example, 600 s gives an arrival 600000 ms from now,
                                    // which hasValidResult later uses as the expiry.
                                    first.setArrivalDate(new Date(System.currentTimeMillis() + first.getDuration() * 1000L));
                                    setStatus(favorite, 3);
                                } else {
                                    setStatus(favorite, 4);
                                }
                            } else {
                                setStatus(favorite, 4); // transit
                            }
                        } else {
                            // An empty or null result is stored as null, and the status stays
                            // whatever onStarted set.
                            resultsMap.put(favorite, null);
                        }
                        planNext();
                    }
                });
                api.setOnSmartCityInspectListener(new SmartCityInspectListener() {
                    @Override
                    public void onInspect(String address, String inspect, int score) {
                        // Only a score of 0 is logged, with the address and inspect strings, and
                        // only when Analytics returns an instance.
                        if (score == 0) {
                            Analytics analytics = Analytics.getInstance(contextRef.get());
                            if (analytics != null) {
                                analytics.logEvent("planning_failed",
                                        address, inspect);
                            }
                        }
                    }
                });
                api.startRouteplan(source, dest, departTime);
                // Returns without calling planNext, because the onError or onRouteFound callback
                // continues the chain once the planner answers.
                return;
            }
        }
        planNext();
    }

    /**
     * this method handle the favorite status & call the listener to update the current adapter
     * @param favorite
     * @param status
     */
    public void setStatus(Favorite favorite, int status) {
        StatusListener listener = listenerMap.get(favorite);
        // A repeated status is ignored except 4, which always reaches the listener again, so
        // refreshed transit results are still reported.
        if (getPlanStatus(favorite) == status && status != 4) {
            Log.w("sc2", " --> status not change, because same with previously status <-- " + favorite.getName());
        } else {
            Log.i("sc2", " --> new status --> " + status + " <-- " + favorite.getName());
            statusMap.put(favorite, status);
            if (listener != null) {
                listener.onStatusChanged(favorite, status);
            }
        }
    }

    /**
     * check the current favorite result if it is valid, or needs a new one
     * @param favorite
     * @return
     */
    public final boolean hasValidResult(Favorite favorite) {
        // Stays false for a missing key, a null or empty result, and statuses 0 and 1.
        boolean ok = false;
        if (resultsMap.containsKey(favorite)) { // has result
            // check whether the result has expired
            List<PlannerResultBase> result = getResults(favorite);
            if (result != null && !result.isEmpty()) {
                int status = getPlanStatus(favorite);
                // A walking result is valid until its arrival date, which onRouteFound set from
                // the leg duration.
                if (status == 3) { // walking
                    PlannerResultBase firstWalking = result.get(0); // has only 1 item (see startPlanner)
                    // check arrival date
                    ok = (firstWalking.getArrivalDate() != null &&
                            firstWalking.getArrivalDate().getTime() - System.currentTimeMillis() > 0);
                } else if (status == 4) { // transit; first or second item
                    // The departure is read from the first leg if it is transit, otherwise from
                    // the second leg. For example, [walking, transit leaving in 5 minutes] is
                    // valid for the next 5 minutes.
                    int first = result.get(0) instanceof PlannerResultTransit ? 0 : 1;
                    PlannerResultBase firstTransit = (PlannerResultTransit) result.get(first);
                    // check departure date
                    ok = (firstTransit.getDepartureDate() != null &&
                            firstTransit.getDepartureDate().getTime() - System.currentTimeMillis() > 0);
                } else if (status == 2) { // on the spot
                    // An on-the-spot result with a non-empty list never expires by time, but it is
                    // still subject to the distance check below.
                    ok = true;
                }
                if (!ok) {
                    Log.i("sc2", "[VALID RESULT] : interval expired <-- " + favorite.getName());
                } else {
                    Location origin = MapUtils.toLocation(result.get(0).getStartLocation());
                    // Uses the location stored by startPlanner. For example, a user 300 m from the
                    // result's start location invalidates it, while 200 m keeps it.
                    if (location != null && origin != null && location.distanceTo(origin) > 250) { // moved away from the planned start
                        Log.i("sc2", "[VALID RESULT] : distance > radius <-- " + favorite.getName());
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    /**
     *
     * @param favorite
     * @return
     */
    public boolean addFavorite(Favorite favorite) {
        if (favorite == null) { return false; }
        // update list
        if (favorites != null) {
            boolean exists = false;
            for (int i = 0, l = favorites.size() ; i < l ; i++) {
                // Relies on Favorite.equals. A match is replaced in place so the list order is
                // kept; otherwise the favorite is appended.
                if (favorites.get(i).equals(favorite)) {
                    exists = true;
                    favorites.set(i, favorite);
                    break;
                }
            }
            if (!exists) {
                favorites.add(favorite);
            }
        } else {
            favorites = new ArrayList<>();
            favorites.add(favorite);
        }
        // update db
        return favoriteStore.save(favorites);
    }
}
