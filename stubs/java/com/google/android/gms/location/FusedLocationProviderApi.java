// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (not
// served). Its fixes come from the platform's own fused LocationManager provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.LocationSource;

public class FusedLocationProviderApi {

    public final Map<LocationSource.OnLocationChangedListener, LocationListener> forwarders = new HashMap<>();

    public Location getLastLocation(ApiClient client) {
        return getLocationManager(client).getLastKnownLocation(LocationManager.FUSED_PROVIDER);
    }

    public void requestLocationUpdates(ApiClient client, LocationRequest request,
            LocationSource.OnLocationChangedListener listener) {
        LocationListener forwarder = listener::onLocationChanged;
        forwarders.put(listener, forwarder);
        // Unlike Play services, which honours the request's interval and priority, this stub
        // passes only its fastest interval, as the minimum time, to the platform.
        getLocationManager(client).requestLocationUpdates(LocationManager.FUSED_PROVIDER,
                request.fastestInterval, 0, forwarder);
    }

    public void removeLocationUpdates(ApiClient client, LocationSource.OnLocationChangedListener listener) {
        LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
    }

    public static LocationManager getLocationManager(ApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
