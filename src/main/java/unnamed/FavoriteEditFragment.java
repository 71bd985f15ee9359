/*
 * Edits a favorite's destination on a map screen. The favorite arrives through the fragment
 * arguments, goes to the planner box once the control layout is ready, and is drawn as a
 * destination marker once the map is ready. The user sets a location either by long-pressing the
 * map or by typing a query into the planner's search field. A query is geocoded: one hit is
 * applied directly, while several open an address picker, where picking highlights a result on the
 * map and confirming applies it. mapHelper exists only after onMapReady, so applyFavorite only
 * records the favorite before then, and onMapReady schedules a delayed applyFavorite to draw it.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.Geocoder;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.models.Favorite;
import hu.elsato.mobile.smartcity.views.PlannerEditText;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class FavoriteEditFragment extends AbstractMapFragment implements GoogleMapWrapper.OnMapClickListener,
        GoogleMapWrapper.OnMapLongClickListener, TextView.OnEditorActionListener {

    /**
     * Bundle key under which newInstance stores the favorite and onCreate reads it back.
     */
    private static final String KEY_FAVORITE = "favorite";

    /**
     * Inflated once in onCreateView and reused when the view is recreated; it also serves as the
     * base class's fab.
     */
    public ImageButton locateButton;
    public PlannerBox planner;
    public PlannerEditText searchField;
    /**
     * Non-null only while a picker is shown; removeAddressPicker nulls it and onBackPressed relies
     * on that.
     */
    public AddressPicker addressPicker;
    public MapHelper mapHelper;
    /**
     * Passed back into updateMarker and replaced by its result, so the fragment tracks a single
     * destination marker.
     */
    public Marker destinationMarker;

    public Favorite favorite;

    /**
     * Carrying the favorite in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static FavoriteEditFragment newInstance(Favorite favorite) {
        final Bundle args = new Bundle();
        args.putParcelable(KEY_FAVORITE, favorite);

        final FavoriteEditFragment fragment = new FavoriteEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing if AppUtils reports the activity as unusable.
     */
    public static void show(FragmentActivity activity, Favorite favorite) {
        if (AppUtils.isContextUsable(activity)) {
            final FavoriteEditFragment fragment = newInstance(favorite);
            BaseFragment.show(activity, fragment, true, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // Without arguments, favorite stays null.
            favorite = (Favorite) args.get(KEY_FAVORITE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applied before inflating, so the views created below use the chosen language.
        LanguageManager.getInstance(getActivity()).applyLanguage();

        // mapView and locateButton survive repeated onCreateView calls; they are inflated only the
        // first time.
        if (mapView == null) {
            mapView = (MapView) inflater.inflate(R.layout.map_view, container, false);
        }

        if (locateButton == null) {
            //noinspection ConstantConditions
            locateButton = (ImageButton) inflater.inflate(R.layout.fab_my_location, container, false);
        }
        fab = locateButton;

        return mapView;
    }

    @Override
    public void onMapViewAttached(ViewGroup container) {
        super.onMapViewAttached(container);
        // A view can have only one parent, and addView throws if the button is still attached, so
        // it is added only when detached.
        if (locateButton.getParent() == null) {
            container.addView(locateButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the reused button so a later onMapViewAttached can add it to a new container.
        if (locateButton.getParent() != null && locateButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) locateButton.getParent()).removeView(locateButton);
        }
    }

    /**
     * A null view or one without a context means the search field is gone, so no picker is shown.
     */
    public final void showAddressPicker(TextView view, List<GeocodeAddress> addresses) {
        if (view != null && view.getContext() != null) {
            // A picker left open by an earlier search gives way to the new one.
            controlLayout.removeControlBox(addressPicker);
            addressPicker = new AddressPicker(getActivity());
            addressPicker.setAddresses(addresses);
            addressPicker.setListener(new AddressPicker.Listener() {
                @Override
                public void onAddressSelected(GeocodeAddress address) {
                    mapHelper.select(address.getLocation(), address);
                }

                @Override
                public void onAddressConfirmed(GeocodeAddress address) {
                    planner.setLocation(address.getLocation(), address.toString());
                    removeAddressPicker();
                }
            });
            controlLayout.addControlBox(addressPicker);
        }
    }

    /**
     * Also clears any map highlight made through onAddressSelected; mapHelper must already exist.
     */
    public final void removeAddressPicker() {
        controlLayout.removeControlBox(addressPicker);
        addressPicker = null;
        mapHelper.clearSelection();
    }

    @Override
    public void onControlLayoutReady(ControlLayout controlLayout) {
        // If the control layout has no PlannerBox, the search field is never wired and searching
        // is unavailable.
        planner = controlLayout.findControlBox(PlannerBox.class);
        if (planner != null) {
            planner.initialize();
            planner.setFavorite(favorite);
            planner.setEditable(true);
            planner.show();
            // Cancel and dismiss both leave the screen through the activity's back handling; save
            // redraws the marker.
            planner.setListener(new PlannerBox.FavoriteListener() {
                @Override
                public void onFavoriteCancelled(Favorite favorite) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onFavoriteSaved(Favorite favorite) {
                    applyFavorite(favorite);
                }

                @Override
                public void onFavoriteDismissed(Favorite favorite) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
            // The search field sits inside the planner's view, and this fragment handles its
            // keyboard actions.
            searchField = (PlannerEditText) planner.getView().findViewById(R.id.searchText);
            searchField.setOnEditorActionListener(this);
        }
    }

    /**
     * Stores the favorite even while mapHelper is null, so the delayed call from onMapReady draws
     * it later. A favorite without a destination removes the marker and recenters on the user.
     */
    public final void applyFavorite(Favorite favorite) {
        if (getActivity() != null) {
            this.favorite = favorite;
            if (mapHelper != null) {
                if (favorite.getDestinationPosition() == null) {
                    mapHelper.removeMarker(destinationMarker);
                    reset();
                } else {
                    destinationMarker = mapHelper.updateMarker(favorite.getDestinationName(), destinationMarker, favorite.getDestinationPosition());
                }
            }
        }
    }

    /**
     * Long toast, centered vertically.
     */
    public final void showToast(int resId) {
        Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Only the search, done and go actions start a lookup. It returns true once geocoding has
     * started, so the action is consumed. Otherwise it returns false: for other actions, blank
     * text (after a toast) or a failed geocoder setup. The listener is set before start(), and the
     * field stays disabled until onResolved enables it again. For example, one address fills the
     * planner directly, three open the picker, and null shows a not-found toast and reopens the
     * keyboard.
     */
    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {

            String query = v.getText().toString().trim();
            if (query.length() > 0) {
                try {
                    Geocoder geocoder = new Geocoder(getActivity());
                    geocoder.geocode(query, userLatLng);
                    geocoder.setOnResolvedListener(new Geocoder.OnResolvedListener() {
                        @Override
                        public void onResolved(List<GeocodeAddress> addresses) {
                            // The result may arrive after the fragment has left its activity; it
                            // is then ignored.
                            if (getActivity() != null) {
                                planner.clearResults();
                                if (addresses != null) {
                                    if (addresses.size() == 1) {
                                        planner.setLocation(addresses.get(0).getLocation(), addresses.get(0).toString());
                                    } else {
                                        showAddressPicker(v, addresses);
                                    }
                                } else {
                                    showToast(R.string.infoToastAddressNotFound);
                                    AppUtils.showKeyboard(v);
                                }
                                searchField.setEnabled(true);
                            }
                        }
                    });

                    planner.showLoading(getString(R.string.titleSearchingLocation));
                    geocoder.start();
                    AppUtils.hideKeyboard(v);
                    searchField.setEnabled(false);

                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(R.string.infoToastAddressError);
                }
            } else {
                showToast(R.string.infoToastSearchTextNotEntered);
            }
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        AppUtils.hideKeyboard(requireActivity().getCurrentFocus());
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        AppUtils.hideKeyboard(requireActivity().getCurrentFocus());
        if (planner != null) {
            planner.setLocation(latLng);
        }
    }

    @Override
    public List<BaseScreen> getScreens() {
        final ArrayList<BaseScreen> screens = new ArrayList<>();
        if (planner == null) {
            planner = new PlannerBox(getActivity(), true);
        }
        screens.add(planner);
        return screens;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMapWrapper googleMap) {
        super.onMapReady(googleMap);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMapClickListener(this);

        if (PermissionChecker.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.setMyLocationEnabled(true);
        }

        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        if (mapHelper == null) {
            mapHelper = new MapHelper(getActivity(), googleMap);
            mapHelper.attachSearchField(searchField);
            locateButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyFavorite(favorite);
                }
            }, 1000);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (addressPicker != null) {
            removeAddressPicker();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onZoomChanged(float currentZoom, float fullZoom) { }

    @Override
    public void onHidden() {
        if (planner != null) {
            planner.hide();
            AppUtils.hideKeyboard(searchField);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        if (map != null && PermissionChecker.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
    }

    public void reset() {
        centerOnUserLocation(0);
    }

}
