// Stand-in for Google Play services' com.google.android.gms.maps.model.GroundOverlayOptions (not
// served): an image laid on the map, centred on a point and so many metres wide.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    public LatLng position;
    public float width;
    public BitmapDescriptor image;
    public float zIndex;

    /** position: centre and width in metres. */
    public GroundOverlayOptions a(LatLng position, float width) {
        this.position = position;
        this.width = width;
        return this;
    }

    /** image */
    public GroundOverlayOptions a(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /** zIndex: overlays with a higher one draw above. */
    public GroundOverlayOptions a(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
