// Stand-in for Google Play services' com.google.android.gms.maps.model.GroundOverlayOptions (not
// served): an image laid on the map, centred on a point and so many metres wide.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    public LatLng position;
    public float width;
    public BitmapDescriptor image;
    public float zIndex;

    /** Centre and width in metres. */
    public GroundOverlayOptions position(LatLng position, float width) {
        this.position = position;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /** Overlays with a higher one draw above. */
    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
