/*
 * Runs address queries on the offline address data in the background and hands the results to a
 * listener through the handler. geocode and reverseGeocode only build the JSON request and store a
 * job in runOnThread; nothing is sent until the query is started. The job calls loadAddresses,
 * which executes the request, reports it to the inspector and parses the addresses. It then posts
 * the list back, or null when the status is not OK or an error occurred, unless the query was
 * canceled.
 */
package hu.elsato.mobile.smartcity.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.di.SC2Executor;
import hu.elsato.mobile.smartcity.api.exceptions.ConfigurationException;
import hu.elsato.mobile.smartcity.api.exceptions.SmartCityException;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.api.thread.SmartCity2Thread;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address search (geocode) and address lookup at a point (reverseGeocode) on the offline address
 * data. Set up one query, then start(); the listener gets the matches on the UI thread, or null
 * when there are none or the query failed.
 */
public class Geocoder extends SmartCity2Thread {

    public interface OnResolvedListener {
        void onResolved(List<GeocodeAddress> addresses);
    }

    //! Radius in metres around the point for reverseGeocode
    public static final int REVERSE_RADIUS = 500;

    public OnResolvedListener onResolvedListener;

    /**
     * @throws FileNotFoundException when the address files are not on the device
     */
    public Geocoder(Context context) throws FileNotFoundException {
        // checkGeocoderFiles fails here, at construction, when the address files named by
        // SC2Config are missing, instead of failing at the first query.
        super(new SC2OfflineExecutor(new SC2Config(context)));
        try {
            ((SC2OfflineExecutor) executor).checkGeocoderFiles();
        } catch (ConfigurationException e) {
            // The configuration error is rethrown as the FileNotFoundException that the
            // constructor declares, keeping its message.
            throw new FileNotFoundException(e.getLocalizedMessage());
        }
    }

    public void setOnResolvedListener(OnResolvedListener onResolvedListener) {
        this.onResolvedListener = onResolvedListener;
    }

    //! Addresses matching the text, the ones nearest to the given location first
    //! @param near may be null
    public void geocode(String text, LatLng near) {
        try {
            JSONObject input = new JSONObject();
            input.put("text", text);
            if (near != null) {
                input.put("location", new JSONObject().put("lat", near.latitude).put("lng", near.longitude));
            }
            // This only stores the job. A second geocode or reverseGeocode call made before
            // starting replaces the first one.
            runOnThread = resolve(SC2Executor.GET_POSSIBLE_ADDRESSES, input.toString());
        } catch (JSONException e) {
            // On a JSON error, runOnThread keeps whatever it held before, so no new query is set
            // up.
            e.printStackTrace();
        }
    }

    //! Addresses nearest to the location
    public void reverseGeocode(LatLng location) {
        try {
            JSONObject input = new JSONObject();
            input.put("location", new JSONObject().put("lat", location.latitude).put("lng", location.longitude));
            input.put("radius", REVERSE_RADIUS);
            runOnThread = resolve(SC2Executor.GET_NEARBY_ADDRESSES, input.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<GeocodeAddress> loadAddresses(String requestName, String in) throws JSONException, SmartCityException {
        String answer = executor.executeRequest(requestName, in);
        // The status is reported as unknown because the call happens before the answer is parsed.
        postInspect(in, answer, SmartCityInspectListener.STATUS_UNKNOWN);

        JSONObject output = new JSONObject(answer);
        // A missing or null status counts as success. Only a status that is present and differs
        // from STATUS_OK gives null, and that status is kept in the shared status field.
        if (!output.isNull("status")) {
            status = output.getString("status");
            if (!status.equals(STATUS_OK)) {
                return null;
            }
        }

        // getJSONArray throws when "addresses" is missing; resolve reports that as an error and
        // delivers null.
        JSONArray array = output.getJSONArray("addresses");
        List<GeocodeAddress> addresses = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            GeocodeAddress address = GeocodeAddress.parseGeocodeAddress(array.getJSONObject(i));
            // Entries that parseGeocodeAddress rejects are dropped, so the list can be shorter
            // than the array or even empty.
            if (address != null) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    public Runnable resolve(final String requestName, final String in) {
        return new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = null;
                try {
                    addresses = loadAddresses(requestName, in);
                } catch (JSONException | SmartCityException e) {
                    e.printStackTrace();
                    // After the error is reported, the code below still calls the listener, with
                    // null.
                    postError(e.getLocalizedMessage());
                }

                final List<GeocodeAddress> result = addresses;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked when the posted job runs, not when loading ends,
                        // so a query canceled in between delivers nothing.
                        if (onResolvedListener != null && !isCanceled()) {
                            onResolvedListener.onResolved(result);
                        }
                    }
                });
            }
        };
    }
}
