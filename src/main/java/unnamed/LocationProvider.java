/*
 * Tracks the device location as one shared instance, using either the Play Services fused client
 * or the platform LocationManager. startUpdates checks the fine location permission, asking
 * through PermissionChecker when it is missing, then connects the ApiClient or registers
 * legacyListener with the GPS and network providers. Both paths feed updateLocation, which keeps a
 * fix only when isBetterLocation prefers it to the last one and then hands it to every registered
 * listener. Other permission requests go through the PermissionRequester set from outside.
 * stopUpdates ends both paths.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider implements ApiClient.ConnectionCallbacks,
        ApiClient.OnConnectionFailedListener {

    /**
     * The first call builds the instance with the given context. Later calls only replace the
     * context, so the ApiClient and LocationManager built in init stay tied to the first context.
     */
    public static class SingletonHolder {

        public static LocationProvider instance = null;

        public static LocationProvider obtain(Context context) {
            if (instance == null) {
                instance = new LocationProvider(context);
            } else {
                instance.setContext(context);
            }
            return instance;
        }
    }

    public static LocationProvider getInstance(Context ctx) {
        return SingletonHolder.obtain(ctx);
    }

    public Context context;
    public ApiClient apiClient;
    public LocationManager locationManager;
    public Location lastLocation;
    public LatLng lastLatLng;

    /**
     * Both values are passed to requestLocationUpdates, in metres and milliseconds. The fused
     * request also uses minTime, 10 s, as its interval and half of it, 5 s, as its fastest
     * interval.
     */
    public float minDistance = 10;
    public long minTime = 1000 * 10;
    /**
     * Once true, requestPermissions asks for nothing more, and nothing here clears it.
     */
    public boolean permissionRequested = false;
    /**
     * Set only after the network provider registration succeeds. A GPS-only registration leaves it
     * false, so isLegacyActive then reports false.
     */
    public boolean networkActive = false;

    public LocationProvider(Context context) {
        init(context);
    }

    /**
     * Creates a new listener list, so calling init again drops every listener added before. The
     * ApiClient gets this object as its callbacks, so a successful connect leads to onConnected.
     */
    public final void init(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        ApiClient.Builder apiClientBuilder = new ApiClient.Builder(context);
        apiClientBuilder.addConnectionCallbacks(this);
        apiClientBuilder.addOnConnectionFailedListener(this);
        apiClientBuilder.addApi(LocationServices.API);
        apiClient = apiClientBuilder.build();
    }

    public List<LocationSource.OnLocationChangedListener> listeners;
    public PermissionRequester permissionRequester;

    /**
     * Null and duplicate listeners are ignored, so each listener gets every accepted location
     * once.
     */
    public void addListener(LocationSource.OnLocationChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationSource.OnLocationChangedListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public Context getContext() {
        return context;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean isApiConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    public boolean isLegacyActive() {
        return locationManager != null && networkActive;
    }

    public boolean isLocating() {
        return isLegacyActive() || isApiConnected();
    }

    /**
     * Whether the device's location service is on, that is GPS or the network provider.
     */
    public boolean isLocationEnabled() {
        return isLocationEnabled(locationManager);
    }

    public static boolean isLocationEnabled(LocationManager manager) {
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Nothing is sent until updateLocation has accepted a first fix, which sets both fields
     * together.
     */
    public void notifyListeners() {
        if (lastLocation != null && lastLatLng != null && !listeners.isEmpty()) {
            for (LocationSource.OnLocationChangedListener listener : listeners) {
                listener.onLocationChanged(lastLocation);
            }
        }
    }

    public void startUpdates() {
        // Prefer the Play Services client; fall back to LocationManager when it is not available.
        Context context = getContext();
        PlayServicesChecker checker = PlayServicesChecker.getInstance();
        // With the permission granted, fused location is used when Play Services reports SUCCESS,
        // and LocationManager otherwise.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (checker.isAvailable(this.context) == ConnectionResult.SUCCESS) {
                connectApi();
            } else {
                startLegacyUpdates();
            }
        } else {
            // An Activity context gets a checker bound to that activity. Otherwise the shared
            // checker is used, which may be null.
            PermissionChecker permissionHelper;
            if (context != null && context instanceof Activity) {
                permissionHelper = PermissionChecker.getInstance((Activity) context);
            } else {
                permissionHelper = PermissionChecker.getInstance();
            }
            if (permissionHelper == null) {
                return;
            }
            if (!permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Asks only when no rationale is due, that is before a first refusal, and passes
                // start() as the callback so the whole check runs again.
                if (!permissionHelper.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionHelper.runWithPermissions(new Runnable() {
                        @Override
                        public void run() {
                            startUpdates();
                        }
                    }, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, null);
                }
                // Returns in both cases. If a rationale is due, nothing is asked and no updates
                // start.
                return;
            }
            // Reached when the checker reports the permission held even though the check above
            // failed. The same choice between fused and legacy updates follows.
            if (checker.isAvailable(this.context) == ConnectionResult.SUCCESS) {
                connectApi();
            } else {
                startLegacyUpdates();
            }
        }
    }

    /**
     * connect only starts the connection, and location requests begin later in onConnected.
     * Without the permission it falls back to requestPermissions, which asks at most once.
     */
    public void connectApi() {
        if (apiClient != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                apiClient.connect();
            } else {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION});
            }
        }
    }

    /**
     * GPS is tried under the fine permission and the network provider under the coarse permission,
     * each on its own. Any permission that is missing is gathered into one request at the end. An
     * IllegalArgumentException for a provider is swallowed, so the other provider is still tried.
     */
    public void startLegacyUpdates() {
        if (locationManager != null) {
            List<String> permissions = new ArrayList<>();
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Seeds the last known fix first, so listeners may get a position before
                        // the first update arrives.
                        updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    }
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, legacyListener);
                } else {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } catch (IllegalArgumentException ignore) {
            }
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                    }
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, legacyListener);
                    networkActive = true;
                } else {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            } catch (IllegalArgumentException | SecurityException ignore) {
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[0]));
            }
        }
    }

    public void stopUpdates() {
        stopLegacyUpdates();
        stopFusedUpdates();
    }

    /**
     * Runs only while connected. Disconnecting lets a later startUpdates call connect again and
     * reach onConnected once more.
     */
    public void stopFusedUpdates() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedListener);
            apiClient.disconnect();
        }
    }

    public void stopLegacyUpdates() {
        try {
            // removeUpdates runs under either permission. networkActive is cleared only in that
            // case.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationManager != null) {
                    locationManager.removeUpdates(legacyListener);
                }
                networkActive = false;
            }
        } catch (SecurityException ignore) {
        }
    }

    /**
     * Request code 255. The flag is set even when no requester is present, so a requester set
     * later is never asked from here.
     */
    public void requestPermissions(String[] permissions) {
        if (!permissionRequested) {
            if (permissionRequester != null) {
                permissionRequester.request(permissions, 255);
            }
            permissionRequested = true;
        }
    }

    /**
     * A fix more than 2 minutes (120000 ms) newer always wins, and one more than 2 minutes older
     * always loses. Inside that window, a more accurate fix wins, as does a newer fix that is not
     * less accurate. A newer fix also wins when its accuracy is worse by at most 200 m and it
     * comes from the same provider. Example: 30 s newer, accuracy 250 m against 40 m gives a delta
     * of 210, so it is rejected. The int cast truncates, so 40.7 against 40.2 counts as equal
     * accuracy.
     */
    public boolean isBetterLocation(Location newLocation, Location bestLocation) {
        if (bestLocation == null) {
            return true;
        }

        long timeDelta = newLocation.getTime() - bestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 1000 * 60 * 2;
        boolean isSignificantlyOlder = timeDelta < -1000 * 60 * 2;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        int accuracyDelta = (int)(newLocation.getAccuracy() - bestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = providersEqual(newLocation.getProvider(), bestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Two null providers count as equal, but null and non-null do not.
     */
    public final boolean providersEqual(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Only locations are forwarded. Status and provider on/off events are ignored.
     */
    public LocationListener legacyListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider){ }

    };

    public LocationSource.OnLocationChangedListener fusedListener = new LocationSource.OnLocationChangedListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }
    };

    /**
     * Seeds with the client's last location, then asks for balanced power updates. Without the
     * permission at this point nothing is requested, and the client stays connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updateLocation(LocationServices.FusedLocationApi.getLastLocation(apiClient));
            LocationRequest locationRequest = new LocationRequest()
                    .setInterval(minTime)
                    .setFastestInterval(minTime / 2)
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, fusedListener);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged. A suspended connection does not restart updates here.
        Log.e("menta", "########## Connection Suspended : " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("menta", "########## Connection Failed");
    }

    /**
     * Null fixes are ignored. lastLatLng is converted here so notifyListeners sees both fields
     * set.
     */
    public void updateLocation(Location location) {
        if (location != null && isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            lastLatLng = MapUtils.toLatLng(lastLocation);
            notifyListeners();
        }
    }

    /**
     * Supplied from outside, for example by a screen that can ask the user. Its request code is
     * always 255 here.
     */
    public interface PermissionRequester {
        void request(String[] permissions, int requestCode);
    }
}
