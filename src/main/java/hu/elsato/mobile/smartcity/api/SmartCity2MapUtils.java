/*
 * Checks whether a position lies inside a fixed latitude/longitude box, and treats a missing
 * position as inside it.
 */
package hu.elsato.mobile.smartcity.api;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.maputils.MapUtils;

public class SmartCity2MapUtils
{
    /**
     * These constants set the supported box: latitude from 47.137 to 47.711, longitude from 18.86
     * to 19.406.
     */
    private static final double GEO_LATITUDE_START = 47.137;
    private static final double GEO_LATITUDE_END = 47.711;
    private static final double GEO_LONGITUDE_START = 18.86;
    private static final double GEO_LONGITUDE_END = 19.406;

    public static boolean inSupportedBound(LatLng latLon){
        // A null position counts as supported.
        if(latLon==null)return true;
        // The comparisons are strict, so a point on an edge is outside. For example, (47.5, 19.0)
        // returns true, while latitude exactly 47.137 returns false.
        if(GEO_LATITUDE_START<latLon.latitude && GEO_LATITUDE_END>latLon.latitude && GEO_LONGITUDE_START<latLon.longitude && GEO_LONGITUDE_END>latLon.longitude)return  true;
        return false;
    }

    public static boolean inSupportedBound(Location location){
        // Converts the location with `MapUtils.toLatLng` and checks the result against the same
        // box.
        return inSupportedBound(MapUtils.toLatLng(location));
    }
}
