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

/**
 * Wraps a map delegate. Every remote call turns a checked RemoteException into an unchecked
 * RemoteApiException, so callers need no try/catch but must expect that runtime exception from any
 * method here.
 */
public final class GoogleMapWrapper {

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

	public final IGoogleMapDelegate delegate;
	public UiSettings uiSettings;

	public GoogleMapWrapper(IGoogleMapDelegate delegate) {
		Preconditions.checkNotNull(delegate);
		this.delegate = delegate;
	}

	/**
	 * Returns null when the delegate yields no marker, so callers must null-check the result.
	 */
	public final Marker addMarker(MarkerOptions options) {
		try {
			IMarkerDelegate delegate = this.delegate.a(options);
			return delegate != null ? new Marker(delegate) : null;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Unlike the other add methods, this always wraps the delegate result, even when that result
	 * is null.
	 */
	public final Polyline addPolyline(PolylineOptions options) {
		try {
			return new Polyline(this.delegate.a(options));
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Returns null when the delegate yields no tile overlay.
	 */
	public final TileOverlay addTileOverlay(TileOverlayOptions options) {
		try {
			ITileOverlayDelegate delegate = this.delegate.a(options);
			return delegate != null ? new TileOverlay(delegate) : null;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Returns null when the delegate yields no ground overlay.
	 */
	public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		try {
			IGroundOverlayDelegate delegate = this.delegate.a(options);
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
			this.delegate.a(max);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public void setMinZoomPreference(float min) {
		try {
			this.delegate.b(min);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		try {
			this.delegate.a(left, top, right, bottom);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
		try {
			this.delegate.a(bounds);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void moveCamera(CameraUpdate update) {
		try {
			this.delegate.a(update.a());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * The listener is registered through an ICameraIdleListener adapter. Passing null clears the
	 * registration instead of wrapping.
	 */
	public final void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		try {
			if (listener == null) {
				this.delegate.a((ICameraIdleListener)null);
			} else {
				this.delegate.a(new ICameraIdleListener.a() {
					@Override
					public void g() {
						listener.onMapLoaded();
					}
				});
			}

		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Passing null clears the registration. Otherwise each click's LatLng is forwarded unchanged.
	 */
	public final void setOnMapClickListener(final OnMapClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.a((IMapClickDelegate)null);
			} else {
				this.delegate.a(new IMapClickDelegate.a() {
					@Override
					public void b(LatLng latLng) {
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
				this.delegate.a((IMapLongClickDelegate)null);
			} else {
				this.delegate.a(new IMapLongClickDelegate.a() {
					@Override
					public void a(LatLng latLng) {
						listener.onMapLongClick(latLng);
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Every click wraps the delegate in a new Marker. Identity comparison with markers returned by
	 * addMarker therefore never matches. The listener's boolean result is returned unchanged.
	 */
	public final void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		try {
			if (listener == null) {
				this.delegate.a((IMarkerClickDelegate)null);
			} else {
				this.delegate.a(new IMarkerClickDelegate.a() {
					@Override
					public boolean b(IMarkerDelegate marker) {
						return listener.onMarkerClick(new Marker(marker));
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * The adapter's first callback starts updates on the source and pushes each Location to the
	 * delegate. The second callback stops them. A RemoteException while pushing surfaces as
	 * RemoteApiException on whatever thread the source reports from.
	 */
	public final void setLocationSource(final LocationSource source) {
		try {
			if (source == null) {
				this.delegate.a((ILocationSourceDelegate)null);
			} else {
				this.delegate.a(new ILocationSourceDelegate.a() {
					@Override
					public void a(final ILocationChangedDelegate locationChangedDelegate) {
						source.requestLocationUpdates(new LocationSource.OnLocationChangedListener() {
							@Override
							public void onLocationChanged(Location location) {
								try {
									locationChangedDelegate.a(location);
								} catch (RemoteException e) {
									throw new RemoteApiException(e);
								}
							}
						});
					}

					@Override
					public void f() {
						source.removeLocationUpdates();
					}
				});
			}
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final boolean setIndoorEnabled(boolean enabled) {
		try {
			return this.delegate.a(enabled);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final CameraPosition getCameraPosition() {
		try {
			return this.delegate.l();
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	public final void animateCamera(CameraUpdate update) {
		try {
			this.delegate.e(update.a());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	@RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"})
	public final void setMyLocationEnabled(boolean enabled) {
		try {
			this.delegate.f(enabled);
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Builds a new Projection on every call.
	 */
	public final Projection getProjection() {
		try {
			return new Projection(this.delegate.k());
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}

	/**
	 * Created on first use and cached, so later calls return the same UiSettings instance.
	 */
	public final UiSettings getUiSettings() {
		try {
			if (this.uiSettings == null) {
				this.uiSettings = new UiSettings(this.delegate.j());
			}

			return this.uiSettings;
		} catch (RemoteException e) {
			throw new RemoteApiException(e);
		}
	}
}
