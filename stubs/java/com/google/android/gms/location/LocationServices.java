// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (not served):
// the location API to add to an ApiClient, and its fused provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api<?> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
