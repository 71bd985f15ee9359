// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition (not
// served): where the camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** Target. */
    public final LatLng b;
    /** Zoom. */
    public final float c;

    public CameraPosition(LatLng target, float zoom) {
        this.b = target;
        this.c = zoom;
    }
}
