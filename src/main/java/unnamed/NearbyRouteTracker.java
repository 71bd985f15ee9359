/*
 * Finds timetable routes at stops near the device and reports a status string plus the route list
 * to one listener. Refreshes come from a Timer every 40 seconds, from LocationProvider updates and
 * from forceRefresh. All of them go through the synchronized refreshRoutes, which decides whether
 * to run a new offline query. queryRoutes starts an asynchronous SmartCity2TimeTable load whose
 * callbacks update routes and status, and notifyListener posts each change to the main thread. A
 * shared instance lives in a static field that getInstance fills and every constructor call
 * overwrites.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NearbyRouteTracker implements LocationSource.OnLocationChangedListener {
      /**
       * Location.distanceTo works in metres, so these distances are metres; the search distance is
       * passed to the timetable load as an int radius.
       */
      private static final float NEARBY_STATION_DISTANCE = 300f;
      private static final float NEARBY_STATION_SEARCH_DISTANCE = 300f;
      private static final float MIN_LOCATION_CHANGE = 80f;
      /**
       * MIN_QUERY_TIME is the age after which an unmoved position still triggers a query;
       * NEXT_QUERY_TIME is the timer period.
       */
      private static final long MIN_QUERY_TIME = 30*1000L;
      private static final long NEXT_QUERY_TIME = 40*1000L;

      /**
       * onError also passes the library's message through as a status, so listeners can receive
       * values other than these five.
       */
      public static final String STATUS_NO_ROUTE_AVAILABLE = "route_not_found";
      public static final String STATUS_ROUTE_AVAILABLE = "route_available";
      public static final String STATUS_UNKNOWN_LOCATION = "unknow_location";
      public static final String STATUS_SEARCHING = "searching";
      public static final String STATUS_TIMETABLE_MISSING = "timetable_missing";

      /**
       * Each constructor assigns this, so getInstance returns the most recently built tracker.
       */
      public static NearbyRouteTracker instance;

      public LocationProvider locationSource;
      public RouteListener listener;
      public ArrayList<Route> routes;
      public WeakReference<Context> contextRef;
      public Timer timer;
      public Handler handler;

      public SmartCity2TimeTable timeTable;

      /**
       * The position of the last started query, used as the reference for the movement check. A
       * lastQueryTime of 0 means no query has started yet.
       */
      public LatLng lastLocation;
      public long lastQueryTime = 0;
      public String status = STATUS_UNKNOWN_LOCATION;

      public boolean paused = false;

      public static NearbyRouteTracker getInstance(Context context) {
            if (instance == null)
                  instance = new NearbyRouteTracker(context);
            return instance;
      }

      public NearbyRouteTracker(Context context) {
            lastLocation = null;
            contextRef = new WeakReference<>(context.getApplicationContext());
            locationSource = LocationProvider.getInstance(context);
            if (locationSource != null)
                  locationSource.addListener(this);

            handler = new Handler(Looper.getMainLooper());
            timer = new Timer();
            // refreshTask is a field initializer, so it already exists here. Delay 0 runs the
            // first refresh at once on the timer's own thread, alongside location callbacks; the
            // synchronized refreshRoutes serializes them.
            timer.schedule(refreshTask, 0, NEXT_QUERY_TIME);
            instance = this;
      }

      public void setListener(RouteListener listener) {
            this.listener = listener;
      }

      /**
       * Notifies only on a change; setting SEARCHING twice in a row notifies once. The listener
       * gets the current routes, which may be null.
       */
      public final void updateStatus(String status) {
            String oldStatus = this.status;
            this.status = status;
            if (status.equals(oldStatus))
                  return;
            notifyListener(status, routes);
      }

      // Delivers the status to the listener on the main thread
      public final void notifyListener(final String status, final ArrayList<Route> routes) {
            if (handler == null)
                  return;
            handler.post(new Runnable() {
                  @Override
                  public void run() {
                        // The listener is read when the runnable runs, not when it is posted.
                        if (listener != null)
                              listener.onRoutesChanged(status, routes);
                  }
            });
      }

      public void setPaused(boolean paused) {
            this.paused = paused;
      }

      public boolean forceRefresh() {
            // Backdates the last query by 60 s so the age check in refreshRoutes passes. A paused
            // tracker or a missing location still returns false.
            lastQueryTime = System.currentTimeMillis() - MIN_QUERY_TIME * 2;
            return refreshRoutes();
      }

      public boolean isStationNearby(Station station) {
            if (station == null)
                  return false;

            Location current = locationSource.getLastLocation();
            if (current == null)
                  return false;
            Location stationLocation = MapUtils.toLocation(station.getLocation());
            if (stationLocation == null)
                  return false;
            // Within 300 m inclusive counts as nearby.
            return current.distanceTo(stationLocation) <= NEARBY_STATION_DISTANCE;
      }

      public ArrayList<Route> getRoutes() {
            return routes;
      }

      public String getStatus() {
            return status;
      }

      // Queries again if the position moved enough or the last query is too old
      public synchronized boolean refreshRoutes() {
            if (paused)
                  return false;
            Location currentLocation = locationSource.getLastLocation();
            long currentTime = System.currentTimeMillis();

            if (currentLocation == null)
                  return false;

            boolean sendQuery = false;
            if (lastLocation == null)
                  sendQuery = true;
            else {
                  Location oldLocation = MapUtils.toLocation(lastLocation);
                  // Moving more than 80 m from the last query position forces a query.
                  if (oldLocation.distanceTo(currentLocation) > MIN_LOCATION_CHANGE)
                        sendQuery = true;
            }

            if (!sendQuery) {
                  long lastTime = lastQueryTime;
                  // An unmoved position re-queries once the last query is over 30 s old; for
                  // example, 35 s triggers a query and 25 s does not.
                  if (lastTime == 0 || currentTime - lastTime > MIN_QUERY_TIME)
                        sendQuery = true;
            }

            if (sendQuery) {
                  // Returns true even when queryRoutes then stops early for a missing timetable.
                  queryRoutes(currentLocation, currentTime);
                  return true;
            }

            return false;
      }

      public final void queryRoutes(Location location, long time) {
            if (location == null) {
                  updateStatus(STATUS_UNKNOWN_LOCATION);
                  return;
            }

            // On this early return lastLocation and lastQueryTime stay unchanged, so every later
            // refresh tries again.
            if (!UpdateManager.getInstance(contextRef.get()).hasFile("timetable")) {
                  updateStatus(STATUS_TIMETABLE_MISSING);
                  return;
            }

            lastLocation = MapUtils.toLatLng(location);
            lastQueryTime = time;
            try {
                  // The final local keeps onSuccess reading this load's routes even after a later
                  // query replaces the timeTable field.
                  final SmartCity2TimeTable query = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(contextRef.get())));
                  timeTable = query;
                  timeTable.setOnSmartCityListener(new SmartCityListener() {
                        @Override
                        public void onStarted() {
                              // SEARCHING is shown only before the first result; afterwards the
                              // previous routes stay visible while a new load runs.
                              if (routes == null)
                                    updateStatus(STATUS_SEARCHING);
                        }

                        @Override
                        public void onError(String message) {
                              updateStatus(message);
                        }

                        @Override
                        public void onSuccess() {
                              routes = query.getRoutes();
                              if (routes == null || routes.isEmpty())
                                    updateStatus(STATUS_NO_ROUTE_AVAILABLE);
                              else {
                                    // Sets the status directly and always notifies, so listeners
                                    // get the new routes even when the status was already
                                    // ROUTE_AVAILABLE.
                                    status = STATUS_ROUTE_AVAILABLE;
                                    notifyListener(status, routes);
                              }
                        }
                  });
                  timeTable.startLoadRouteInStopsByLocation(lastLocation, (int)NEARBY_STATION_SEARCH_DISTANCE, lastQueryTime, 60);
            } catch (IllegalThreadStateException e) {
                  // The position and time were already recorded, so the next query waits for 80 m
                  // of movement or 30 s.
                  e.printStackTrace();
            }
      }

      public TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                  refreshRoutes();
            }
      };

      @Override
      public void onLocationChanged(Location location) {
            // Every location update passes through the same movement and age throttle.
            refreshRoutes();
      }

      /**
       * Called on the main thread through the handler; routes may be null for statuses other than
       * ROUTE_AVAILABLE.
       */
      public interface RouteListener {
          void onRoutesChanged(String status, ArrayList<Route> routes);
      }
}
