/*
 * Callback that reports a request, its response and an integer status taken from the three
 * constants declared here.
 */
package hu.elsato.mobile.smartcity.api.interfaces;

public interface SmartCityInspectListener {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;

    public void onInspect(String request, String response, int status);

}
