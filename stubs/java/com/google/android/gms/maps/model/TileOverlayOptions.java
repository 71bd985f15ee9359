// Stand-in for Google Play services' com.google.android.gms.maps.model.TileOverlayOptions (not
// served): a layer of tiles that the map host asks the app's TileProvider for.
package com.google.android.gms.maps.model;

import unnamed.TileProvider;

public final class TileOverlayOptions {
    public TileProvider tileProvider;
    public float zIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /** Overlays with a higher one draw above. */
    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
