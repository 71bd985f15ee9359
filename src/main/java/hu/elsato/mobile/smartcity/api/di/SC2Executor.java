/*
 * Declares the single entry point shared by both executors: a request name picks a service, the
 * request body string is passed through unchanged, and the service's response comes back as a
 * string.
 */
package hu.elsato.mobile.smartcity.api.di;

import hu.elsato.mobile.smartcity.api.exceptions.ConfigurationException;
import hu.elsato.mobile.smartcity.api.exceptions.ServiceException;
import hu.elsato.mobile.smartcity.api.exceptions.UnknownRequestException;

public interface SC2Executor {

    /**
     * Request names accepted by executeRequest; the offline executor serves all twelve, while the
     * online executor maps only PATH_FINDING to an endpoint.
     */
    public static final String GET_ROUTES = "doGetRoutes";
    public static final String GET_STOP_LISTS = "doGetStopLists";
    public static final String GET_REACHABLE_STOPS = "doGetReachableStops";
    public static final String GET_TRIP_TIMES = "doGetTripTimes";
    public static final String GET_LOCATION_STOP_LISTS = "doGetLocationStopLists";
    public static final String GET_LINES_IN_STOPS = "doGetLinesInStops";
    public static final String GET_SHAPE = "doGetShape";
    public static final String GET_VALIDITY = "doGetValidity";
    public static final String GET_NEARBY_ADDRESSES = "doGetNearbyAddresses";
    public static final String GET_POSSIBLE_ADDRESSES = "doGetPossibleAddresses";
    public static final String GET_POI_REQUEST = "doGetPOIRequest";
    public static final String PATH_FINDING = "doPathFinding";

    /**
     * Throws UnknownRequestException for a null or unserved name and ConfigurationException when
     * required files or settings are missing.
     */
    public String executeRequest(String requestName, String request) throws ConfigurationException, ServiceException, UnknownRequestException;
}
