// Stand-in for Google Play services' com.google.android.gms.maps.StreetViewPanoramaOptions (not
// served): the options a street view panorama is made with. The app sets none.
package com.google.android.gms.maps;

import android.os.Parcel;

public final class StreetViewPanoramaOptions {

    public void writeToParcel(Parcel dest, int flags) {
    }
}
