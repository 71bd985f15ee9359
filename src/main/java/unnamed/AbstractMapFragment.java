/*
 * Base fragment that hosts a MapView showing offline tiles. onActivityCreated forwards onCreate to
 * the view and calls initMap, which fills in default file paths and, once the map is ready, sets
 * the camera, a location source, a ground overlay and a tile overlay. Camera-idle events arrive as
 * onMapLoaded, which limits the camera target to the tile bounds, reports zoom changes to
 * subclasses and re-evaluates the floating button. The button's visibility depends on the distance
 * between the camera target and the last known location, and is also driven by pause, resume and
 * hidden-state changes. Map top padding follows the on-screen extent of the current control boxes.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlayOptions;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.SmartCity2MapUtils;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.maputils.MapUtils;

import java.io.File;
import java.util.List;

public abstract class AbstractMapFragment extends BaseFragment implements GoogleMapWrapper.OnMapLoadedListener {
    /**
     * A subclass must assign this before onViewCreated and onActivityCreated run; while it is
     * null, those methods skip all map setup.
     */
    public MapView mapView;
    /**
     * Optional button; every fab method returns early when it is null.
     */
    public View fab;
    // Transparent layer added on top of the map view's parent below API 16.
    public FrameLayout overlayLayout;

    /**
     * A file set before initMap is kept; otherwise initMap puts a default path under app storage
     * here, and does the same for renderXmlFile and cacheDir.
     */
    public File mapFile;

    /**
     * Null until the ready callback in initMap runs; updateMapPadding and updateFabVisibility do
     * nothing while it is null.
     */
    public GoogleMapWrapper map;
    public LatLng defaultCenter = new LatLng(47.497928, 19.040218);
    public float defaultZoom = 14.0f;
    public TileProvider tileProvider;
    public TileOverlay tileOverlay;
    /**
     * Bounds reported by the tile provider; onMapLoaded limits the camera target to them.
     */
    public BoundsHolder boundsHolder;
    /**
     * Cached user position; once set, centerOnUserLocation uses it without asking the location
     * provider again.
     */
    public LatLng userLatLng;
    public File renderXmlFile;
    public File cacheDir;
    public LocationProvider locationProvider;
    /**
     * Listener handed over by the map's location source, kept so the same instance can be removed
     * later.
     */
    public LocationSource.OnLocationChangedListener locationListener;
    /**
     * Zoom seen at the previous camera-idle event; it starts at 0, so the first event normally
     * reports onZoomChanged(0, currentZoom).
     */
    public float lastZoom;

    public AbstractMapFragment() {

    }

    /**
     * Must run after mapView.onCreate; onActivityCreated calls them in that order. A failure in
     * MapsInitializer is only printed, and setup continues.
     */
    public final void initMap() {
        try {
            MapsInitializer.initialize(requireActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only null fields get defaults, so a subclass can point to other files by setting these
        // before this method runs.
        if (mapFile == null) {
            mapFile = StorageUtils.getStorageFile(getActivity(), "map/budapest.map");
        }
        if (renderXmlFile == null) {
            renderXmlFile = StorageUtils.getStorageFile(getActivity(), "map/.render/render.xml");
        }

        if (cacheDir == null) {
            cacheDir = StorageUtils.getAppStorageDir(getActivity(), "map/.cache/");
        }

        // Everything below runs asynchronously once the map is available; until then map stays
        // null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMapWrapper googleMap) {
                map = googleMap;

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultCenter, defaultZoom));
                googleMap.getUiSettings().setVisible(false);
                googleMap.getUiSettings().setActive(false);
                googleMap.getUiSettings().setEnabled(false);
                googleMap.setIndoorEnabled(false);

                // Bridges the map's location requests to the shared LocationProvider. If the
                // provider is null when updates are requested, the listener is only stored and
                // receives no locations.
                googleMap.setLocationSource(new LocationSource() {
                    @Override
                    public void requestLocationUpdates(OnLocationChangedListener listener) {
                        locationListener = listener;
                        if (locationProvider != null) {
                            locationProvider.addListener(listener);
                        }
                    }

                    @Override
                    public void removeLocationUpdates() {
                        if (locationProvider != null) {
                            locationProvider.removeListener(locationListener);
                        }
                    }
                });

                // Image centered on defaultCenter and 1048576 meters wide, at zIndex 1 so it lies
                // under the tile overlay at zIndex 2.
                GroundOverlayOptions options = new GroundOverlayOptions();
                options.position(defaultCenter, 1048576f);
                options.image(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search_layer)));
                options.zIndex(1.0f);
                googleMap.addGroundOverlay(options);

                // A new TileProvider and its bounds are built on each ready callback, but the tile
                // overlay is added only while tileOverlay is null.
                tileProvider = new TileProvider(mapFile, renderXmlFile, cacheDir);
                boundsHolder = tileProvider.getBounds();

                if (tileOverlay == null) {
                    TileOverlayOptions tileOptions = new TileOverlayOptions();
                    tileOptions.tileProvider(tileProvider);
                    tileOptions.zIndex(2.0f);
                    tileOverlay = googleMap.addTileOverlay(tileOptions);
                }

                // Camera-idle events are delivered to onMapLoaded; the subclass hook runs last,
                // after the overlays and listeners are in place.
                googleMap.setOnMapLoadedListener(AbstractMapFragment.this);
                AbstractMapFragment.this.onMapReady(googleMap);
            }
        });
    }

    /**
     * Recomputes the padding whenever the control layout reports a different set of boxes.
     */
    @Override
    public void onControlBoxesChanged(@NonNull ControlLayout controlLayout, @Nullable List<BaseScreen> controlBoxes) {
        updateMapPadding(controlBoxes);
    }

    /**
     * Sets the map's top padding to how far the lowest control box reaches below the top of the
     * map view, so map content is laid out below the boxes.
     */
    public void updateMapPadding(@Nullable List<BaseScreen> controlBoxes) {
        if (map == null || controlLayout == null) {
            return;
        }

        int bottom = 0;
        if (controlBoxes != null) {
            for (BaseScreen controlBox : controlBoxes) {
                View content = controlBox.getView();
                if (content != null) {
                    int[] location = new int[2];
                    content.getLocationOnScreen(location);
                    // Example: a box at screen y 100 with height 200 gives bottom 300; with the
                    // map view at y 80 the padding becomes 220. Boxes without a view are skipped,
                    // and a null list gives 0.
                    bottom = Math.max(bottom, location[1] + content.getMeasuredHeight());
                }
            }
        }

        int[] location = new int[2];
        mapView.getLocationOnScreen(location);
        // Clamped at 0 so boxes that end above the map view never produce negative padding.
        bottom = Math.max(0, bottom - location[1]);

        map.setPadding(0, bottom, 0, 0);

        updateFabVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mapView != null) {
            // Below API 16 a transparent full-size FrameLayout is appended as the last child of
            // the map view's parent, so it is drawn above the map; it is created only once.
            if (Build.VERSION.SDK_INT < 16 && overlayLayout == null) {
                overlayLayout = new FrameLayout(view.getContext());
                overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);

                ViewParent parent = mapView.getParent();
                if (parent != null) {
                    ViewGroup viewParent = (ViewGroup) parent;
                    viewParent.addView(overlayLayout, viewParent.getChildCount());
                }
            }

            // Gives subclasses the container to add their own views to; not called while mapView
            // has no parent.
            ViewParent parent = mapView.getParent();
            if (parent != null) {
                onMapViewAttached((ViewGroup) parent);
            }
        }
    }

    public void onMapViewAttached(@NonNull ViewGroup viewContainer) {
    }

    /**
     * Subclass hook called at the end of initMap's ready callback; the default does nothing.
     */
    public void onMapReady(GoogleMapWrapper mapWrapper) {

    }

    /**
     * Called from onMapLoaded with the previous and current zoom when they differ.
     */
    public abstract void onZoomChanged(float oldZoom, float newZoom);

    /**
     * Animates to the user's position at the given zoom and returns true, or tells the user why it
     * cannot and returns false. It returns true without animating while map is still null.
     */
    public boolean centerOnUserLocation(int zoom) {
        if (userLatLng == null) {
            // Fall back to the last known location
            userLatLng = locationProvider != null ? MapUtils.toLatLng(locationProvider.getLastLocation()) : null;
        }

        // With no position, missing fine-location permission shows a dialog whose positive button
        // opens this app's settings page; otherwise the provider's isLocationEnabled result
        // chooses between a long toast and a dialog that leads to the system location settings.
        if (userLatLng == null) {
            if (!PermissionChecker.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                MaterialDialog.Builder builder = DialogFactory.createBuilder(getContext());

                builder.content(R.string.permissions_rationale_location)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                openAppSettings(getActivity());
                            }
                        })
                        .show();

                return false;
            }

            if (locationProvider.isLocationEnabled()) {
                Toast.makeText(getActivity(), R.string.location_service_disabled, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (getActivity() == null) {
                    return false;
                }
                MaterialDialog.Builder builder = DialogFactory.createBuilder(getContext());

                builder.content(R.string.location_service)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    // ActivityNotFoundException is ignored when no activity
                                    // handles the location settings intent.
                                    if (getActivity() != null)
                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        })
                        .show();

                return false;
            }
        } else if (!SmartCity2MapUtils.inSupportedBound(userLatLng)) {
            // A known position outside the supported area only shows a short toast.
            if (getActivity() == null) {
                return false;
            }
            Toast.makeText(getActivity(), R.string.location_misse, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (map != null)
            MapAnimator.animateTo(map, userLatLng, 0, zoom);

        return true;
    }

    @Override
    public void onMapLoaded() {
        map.setMinZoomPreference(10.000001f);

        // Keep the camera target within the tile provider's bounds
        if (boundsHolder != null) {
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(boundsHolder.bounds.minLatitude, boundsHolder.bounds.minLongitude),
                    new LatLng(boundsHolder.bounds.maxLatitude, boundsHolder.bounds.maxLongitude));
            map.setLatLngBoundsForCameraTarget(bounds);
        }

        // Only a real zoom change reaches onZoomChanged; lastZoom is updated after the call, so
        // during it the field still holds the old zoom.
        if (map.getCameraPosition().zoom != lastZoom) {
            onZoomChanged(lastZoom, map.getCameraPosition().zoom);
            lastZoom = map.getCameraPosition().zoom;
        }

        updateFabVisibility();
    }

    /**
     * Opens this app's details page in system settings through a package: URI. Nothing happens for
     * a null activity, and the intent is started only when resolveActivity finds a handler.
     */
    public static void openAppSettings(Activity activity) {
        if (activity == null)
            return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Reuses updateMapPadding with the layout's current boxes; skipped while the layout or its
     * boxes are null.
     */
    public void refreshControlBoxes() {
        if (controlLayout != null && controlLayout.getCurrentControlBoxes() != null) {
            updateMapPadding(controlLayout.getCurrentControlBoxes());
        }
    }

    public void hideFab() {
        if (fab == null) {
            return;
        }
        // A FloatingActionButton uses its own hide animation; any other view has its running
        // animation cleared, then fades and shrinks to zero scale over 300 ms.
        if (fab instanceof FloatingActionButton) {
            ((FloatingActionButton) fab).hide();
        } else {
            fab.clearAnimation();
            fab.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(300).start();
        }
    }

    public void showFab() {
        if (fab == null) {
            return;
        }
        // Mirror of hideFab: restores full alpha and scale over 300 ms for views that are not
        // FloatingActionButtons.
        if (fab instanceof FloatingActionButton) {
            ((FloatingActionButton) fab).show();
        } else {
            fab.clearAnimation();
            fab.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }
    }

    /**
     * Hides the button only when the camera target is less than 150, as measured by
     * MapUtils.distanceTo, from the last known location; a distance of 40 hides it and 150 or more
     * shows it. A missing location or target shows it, and nothing happens before the map is
     * ready.
     */
    public void updateFabVisibility() {
        if (fab == null) {
            return;
        }
        if (map != null) {
            Location location = locationProvider != null ? locationProvider.getLastLocation() : null;

            boolean needsToShow = location == null || map.getCameraPosition().target == null
                    || MapUtils.distanceTo(new LatLng(location.getLatitude(), location.getLongitude()),
                    map.getCameraPosition().target) >= 150;

            if (needsToShow) {
                showFab();
            } else {
                hideFab();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The provider must exist before initMap, because the location source registered there
        // reads this field.
        locationProvider = LocationProvider.getInstance(getActivity());

        if (mapView != null) {
            // MapView requires onCreate before getMapAsync, which initMap calls.
            mapView.onCreate(savedInstanceState);
            initMap();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Showing the fragment shows the button unconditionally, without the distance check in
     * updateFabVisibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            hideFab();
        } else {
            showFab();
        }
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        // The button stays hidden while paused; onResume recomputes its visibility.
        hideFab();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        updateFabVisibility();
    }
}
