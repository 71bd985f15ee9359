// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not
// served): an image that the map host made (see the app's BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

import unnamed.RemoteObjectHandle;

public final class BitmapDescriptor {
    public final RemoteObjectHandle handle;

    public BitmapDescriptor(RemoteObjectHandle handle) {
        this.handle = handle;
    }
}
