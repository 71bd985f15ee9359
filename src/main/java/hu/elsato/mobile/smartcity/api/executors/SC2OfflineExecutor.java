/*
 * Serves every SC2Executor request name locally through the library instance from
 * SmartCity2Lib2.get(), using files named by an SC2Offline configuration. The constructor passes
 * whichever file paths are non-null to the library once. Each executeRequest call then checks that
 * the files its service needs exist before delegating, so a missing file surfaces as
 * ConfigurationException instead of reaching the library. Path finding is the only service that
 * also receives the context and the map and cost file paths on every call.
 */
package hu.elsato.mobile.smartcity.api.executors;

import hu.elsato.mobile.smartcity.api.SmartCity2Lib2;
import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.di.SC2Offline;
import hu.elsato.mobile.smartcity.api.exceptions.ConfigurationException;
import hu.elsato.mobile.smartcity.api.exceptions.UnknownRequestException;

import java.io.File;

public class SC2OfflineExecutor implements SC2Executor {

    public SC2Offline configuration;
    public SmartCity2Lib2 library;

    /**
     * Paths reach the library only when present, and the address paths need both the address and
     * locale files, otherwise neither is set; existence is checked per request, not here.
     */
    public SC2OfflineExecutor(SC2Offline configuration) {
        this.configuration = configuration;
        this.library = SmartCity2Lib2.get();

        if (configuration.getTimetableFile() != null) {
            library.setTimetablePath(configuration.getTimetableFile().getAbsolutePath());
        }
        if (configuration.getPOIFile() != null) {
            library.setPOIStorePath(configuration.getPOIFile().getAbsolutePath());
        }
        if (configuration.getAddressFile() != null && configuration.getAddressLocaleFile() != null) {
            library.setAddressesPathes(
                configuration.getAddressFile().getAbsolutePath(),
                configuration.getAddressLocaleFile().getAbsolutePath()
            );
        }
    }

    /**
     * Rejects both a null File and one whose path does not exist; the message names the path when
     * there is one.
     */
    private void checkNullAndExists(File file) throws ConfigurationException {
        if (file == null || !file.exists()) {
            throw new ConfigurationException(composeError(file));
        }
    }

    private String composeError(File file) {
        return file != null ?
            "Missing file: " + file.getAbsolutePath() :
            "Missing file: Given file object in SC2 configuration is null!";
    }

    public void checkGeocoderFiles() throws ConfigurationException {
        checkNullAndExists(configuration.getAddressFile());
        checkNullAndExists(configuration.getAddressLocaleFile());
    }

    public void checkPOIFiles() throws ConfigurationException {
        checkNullAndExists(configuration.getPOIFile());
    }

    /**
     * Path finding needs the timetable, cost and map files plus a non-null Context; the file
     * checks run first, so a missing file is reported before a missing context.
     */
    public void checkRouteplanFiles() throws ConfigurationException {
        checkNullAndExists(configuration.getTimetableFile());
        checkNullAndExists(configuration.getTimetableCostFile());
        checkNullAndExists(configuration.getTimetableMapFile());
        if (configuration.getContext() == null) {
            throw new ConfigurationException("Context is required for route planning! Check the getContext() implementation in your SC2 configuration!");
        }
    }

    /**
     * Shared by the eight timetable queries, which need only the timetable file.
     */
    public void checkTimetableFiles() throws ConfigurationException {
        checkNullAndExists(configuration.getTimetableFile());
    }

    @Override
    public String executeRequest(String requestName, String requestBody) throws ConfigurationException, UnknownRequestException {


        // A null name is rejected up front because switching on a null String throws
        // NullPointerException.
        if (requestName == null) {
            throw new UnknownRequestException("Requested service is null!");
        }

        switch (requestName) {

            // Each case validates only its own files just before the call, so a configuration
            // providing, for example, just the POI file can still serve POI requests.
            case GET_ROUTES:
                checkTimetableFiles();
                return library.doGetRoutes(requestBody);
            case GET_STOP_LISTS:
                checkTimetableFiles();
                return library.doGetStopLists(requestBody);
            case GET_REACHABLE_STOPS:
                checkTimetableFiles();
                return library.doGetReachableStops(requestBody);
            case GET_TRIP_TIMES:
                checkTimetableFiles();
                return library.doGetTripTimes(requestBody);
            case GET_LOCATION_STOP_LISTS:
                checkTimetableFiles();
                return library.doGetLocationStopLists(requestBody);
            case GET_LINES_IN_STOPS:
                checkTimetableFiles();
                return library.doGetLinesInStops(requestBody);
            case GET_SHAPE:
                checkTimetableFiles();
                return library.doGetShape(requestBody);
            case GET_VALIDITY:
                checkTimetableFiles();
                // Validity takes no request body, so the body is ignored here.
                return library.doGetValidity();
            case GET_NEARBY_ADDRESSES:
                checkGeocoderFiles();
                return library.doGetNearbyAddresses(requestBody);
            case GET_POSSIBLE_ADDRESSES:
                checkGeocoderFiles();
                return library.doGetPossibleAddresses(requestBody);
            case GET_POI_REQUEST:
                checkPOIFiles();
                return library.doGetPOIRequest(requestBody);
            case PATH_FINDING:
                checkRouteplanFiles();
                // The map and cost paths are read at call time, after checkRouteplanFiles has
                // ensured both are non-null and exist.
                return library.doPathFinding(
                    configuration.getContext(),
                    configuration.getTimetableMapFile().getAbsolutePath(),
                    configuration.getTimetableCostFile().getAbsolutePath(),
                    requestBody
                );
        }

        // Reached only when no case matched, since every case returns.
        throw new UnknownRequestException("Unknown requested service: " + requestName);

    }

}
