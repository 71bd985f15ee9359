// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMapOptions (not served):
// the options a map is made with. The app sets none, so it carries nothing.
package com.google.android.gms.maps;

import android.os.Parcel;

public final class GoogleMapOptions {

    public void writeToParcel(Parcel dest, int flags) {
    }
}
