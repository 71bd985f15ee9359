/*
 * Callback for delivering a found route together with its start point, end point and Unix time.
 */
package hu.elsato.mobile.smartcity.api.interfaces;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.models.Route;

public interface SmartCityAPIListener {

    public void onRouteFound(Route route, LatLng startPoint, LatLng endPoint, long unixTime);
}
