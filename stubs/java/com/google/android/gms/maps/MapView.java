// Stand-in for Google Play services' com.google.android.gms.maps.MapView (not served): a layout
// that asks the map host (through the app's MapsInitializer and MapCreator) for a map, shows the
// host's view and forwards the lifecycle calls of its fragment.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.GoogleMapWrapper;
import unnamed.MapDelegate;
import unnamed.MapsInitializer;
import unnamed.OnMapReadyCallback;
import unnamed.RemoteApiException;
import unnamed.RemoteObjectHandle;

public class MapView extends FrameLayout {
    public MapDelegate delegate;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the map and shows it. */
    public void onCreate(Bundle savedInstanceState) {
        try {
            delegate = MapsInitializer.initialize(getContext())
                    .newMapDelegate(new RemoteObjectHandle.Wrapper(getContext()), new GoogleMapOptions());
            delegate.onCreate(savedInstanceState);
            addView((View) RemoteObjectHandle.Wrapper.unwrap(delegate.getView()));
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    /** Hands the map to the callback from the main thread's queue. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onMapReady(new GoogleMapWrapper(delegate.getMap()));
                } catch (RemoteException e) {
                    throw new RemoteApiException(e);
                }
            }
        });
    }

    public void onDestroy() {
        try {
            delegate.onDestroy();
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    public void onLowMemory() {
        try {
            delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    public void onPause() {
        try {
            delegate.onPause();
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }

    public void onResume() {
        try {
            delegate.onResume();
        } catch (RemoteException e) {
            throw new RemoteApiException(e);
        }
    }
}
