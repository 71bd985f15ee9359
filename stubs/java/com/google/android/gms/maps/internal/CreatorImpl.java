// Stand-in for the Google Play services map host's entry point (not served): the class that the
// app's MapsInitializer loads by name and talks to through the app's MapCreator interface. It makes
// camera updates, images and maps (standin.HostMap).
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;

import standin.HostMap;
import unnamed.CameraUpdateFactoryDelegate;
import unnamed.MapCreator;
import unnamed.MapDelegate;
import unnamed.MapFragmentDelegate;
import unnamed.MapViewDelegate;
import unnamed.MapsInitializerDelegate;
import unnamed.RemoteObjectHandle;
import unnamed.StreetViewDelegate;

public final class CreatorImpl extends MapCreator.MapCreatorStub {

    public CreatorImpl() {
        attachInterface(this, "com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The host needs nothing from the app's context. */
    @Override
    public void initialize(RemoteObjectHandle context, int version) {
    }

    @Override
    public CameraUpdateFactoryDelegate getCameraUpdateFactory() {
        return new CameraUpdateFactoryDelegate.Stub() {
            @Override
            public RemoteObjectHandle newLatLng(LatLng latLng) {
                return new RemoteObjectHandle.Wrapper(new HostMap.CameraMove(latLng, Float.NaN));
            }

            @Override
            public RemoteObjectHandle newLatLngZoom(LatLng latLng, float zoom) {
                return new RemoteObjectHandle.Wrapper(new HostMap.CameraMove(latLng, zoom));
            }
        };
    }

    @Override
    public MapsInitializerDelegate getMapsInitializer() {
        return new MapsInitializerDelegate.Stub() {
            @Override
            public RemoteObjectHandle fromBitmap(Bitmap bitmap) {
                return new RemoteObjectHandle.Wrapper(bitmap);
            }
        };
    }

    @Override
    public MapDelegate newMapDelegate(RemoteObjectHandle context, GoogleMapOptions options) {
        return new HostMap((Context) RemoteObjectHandle.Wrapper.unwrap(context));
    }

    /** This host offers the map alone: no map fragment, no separate map view, no street view. */
    @Override
    public MapFragmentDelegate newMapFragmentDelegate(RemoteObjectHandle context) {
        return null;
    }

    @Override
    public MapViewDelegate newMapViewDelegate(RemoteObjectHandle context) {
        return null;
    }

    @Override
    public StreetViewDelegate newStreetViewDelegate(RemoteObjectHandle context, StreetViewPanoramaOptions options) {
        return null;
    }
}
