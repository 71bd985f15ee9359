/*
 * Thin wrapper around an IGoogleMapDelegate that exposes map operations as plain methods. Each
 * call forwards to the delegate and turns a RemoteException into RemoteApiException, which must be
 * unchecked since no method declares it. Listener setters wrap the app's callback in a delegate
 * Stub, and passing null clears the delegate's listener. Returned delegates are wrapped in Marker,
 * Polyline, TileOverlay, GroundOverlay, Projection and UiSettings objects.
 */
package unnamed;

import android.location.Location;
import android.os.RemoteException;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class GoogleMapWrapper {

	/**
	 * Called on every camera-idle event through setOnMapLoadedListener.
	 */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latlng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latlng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/**
	 * The constructor passes it to Preconditions.checkNotNull before storing it.
	 */
	public final IGoogleMapDelegate delegate;
	/**
	 * Created lazily by getUiSettings and reused afterwards.
	 */
	public UiSettings uiSettings;

	public GoogleMapWrapper(IGoogleMapDelegate delegate) {
		Preconditions.checkNotNull(delegate);
		this.delegate = delegate;
	}

	/**
	 * Returns null when the delegate returns no marker; addTileOverlay and addGroundOverlay follow
	 * the same rule, while addPolyline wraps whatever it gets.
	 */
	public final Marker addMarker(MarkerOptions options) {
		try {
			IMarkerDelegate delegate = this.delegate.addMarker(options);
			return delegate != null ? new Marker(delegate) : null;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final Polyline addPolyline(PolylineOptions options) {
		try {
			return new Polyline(this.delegate.addPolyline(options));
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final TileOverlay addTileOverlay(TileOverlayOptions options) {
		try {
			ITileOverlayDelegate delegate = this.delegate.addTileOverlay(options);
			return delegate != null ? new TileOverlay(delegate) : null;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		try {
			IGroundOverlayDelegate delegate = this.delegate.addGroundOverlay(options);
			return delegate != null ? new GroundOverlay(delegate) : null;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void clear() {
		try {
			this.delegate.clear();
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public void setMaxZoomPreference(float max) {
		try {
			this.delegate.setMaxZoomPreference(max);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public void setMinZoomPreference(float min) {
		try {
			this.delegate.setMinZoomPreference(min);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		try {
			this.delegate.setPadding(left, top, right, bottom);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
		try {
			this.delegate.setLatLngBoundsForCameraTarget(bounds);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Only the CameraUpdate's handle crosses to the delegate; animateCamera passes it the same way
	 * but animates the move.
	 */
	public final void moveCamera(CameraUpdate update) {
		try {
			this.delegate.moveCamera(update.getHandle());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Maps the listener onto the delegate's camera-idle callback, so it runs each time camera
	 * movement settles, not once.
	 */
	public final void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnCameraIdleListener(null);
			} else {
				this.delegate.setOnCameraIdleListener(new ICameraIdleListener.Stub() {
					@Override
					public void onCameraIdle() {
						listener.onMapLoaded();
					}
				});
			}

		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void setOnMapClickListener(final OnMapClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMapClickListener(null);
			} else {
				this.delegate.setOnMapClickListener(new IMapClickDelegate.Stub() {
					@Override
					public void onMapClick(LatLng latLng) {
						listener.onMapClick(latLng);
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void setOnMapLongClickListener(final OnMapLongClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMapLongClickListener(null);
			} else {
				this.delegate.setOnMapLongClickListener(new IMapLongClickDelegate.Stub() {
					@Override
					public void onMapLongClick(LatLng latLng) {
						listener.onMapLongClick(latLng);
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.setOnMarkerClickListener(null);
			} else {
				this.delegate.setOnMarkerClickListener(new IMarkerClickDelegate.Stub() {
					@Override
					public boolean onMarkerClick(IMarkerDelegate marker) {
						// A fresh Marker wrapper is made for each click, and the listener's return
						// value goes back to the delegate.
						return listener.onMarkerClick(new Marker(marker));
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Adapts a LocationSource to the delegate. activate asks the source for updates with a new
	 * listener that forwards each Location to the delegate's callback, and deactivate calls
	 * removeLocationUpdates.
	 */
	public final void setLocationSource(final LocationSource source) {
		try {
			if (source == null) {
				this.delegate.setLocationSource(null);
			} else {
				this.delegate.setLocationSource(new ILocationSourceDelegate.Stub() {
					@Override
					public void activate(final ILocationChangedDelegate locationChangedDelegate) {
						source.requestLocationUpdates(new LocationSource.OnLocationChangedListener() {
							@Override
							public void onLocationChanged(Location location) {
								try {
									locationChangedDelegate.onLocationChanged(location);
								} catch (RemoteException e) {
									// A failure while forwarding surfaces as RemoteApiException
									// inside the source's call to onLocationChanged.
									throw new RemoteApiException(e);
								}
							}
						});
					}

					@Override
					public void deactivate() {
						source.removeLocationUpdates();
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Returns the delegate's boolean result unchanged.
	 */
	public final boolean setIndoorEnabled(boolean enabled) {
		try {
			return this.delegate.setIndoorEnabled(enabled);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final CameraPosition getCameraPosition() {
		try {
			return this.delegate.getCameraPosition();
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void animateCamera(CameraUpdate update) {
		try {
			this.delegate.animateCamera(update.getHandle());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Callers need coarse or fine location permission, as the annotation declares.
	 */
	@RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"})
	public final void setMyLocationEnabled(boolean enabled) {
		try {
			this.delegate.setMyLocationEnabled(enabled);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final Projection getProjection() {
		try {
			return new Projection(this.delegate.getProjection());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Caches the first wrapper, so later calls return the same UiSettings instance.
	 */
	public final UiSettings getUiSettings() {
		try {
			if (this.uiSettings == null) {
				this.uiSettings = new UiSettings(this.delegate.getUiSettings());
			}

			return this.uiSettings;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}
}
