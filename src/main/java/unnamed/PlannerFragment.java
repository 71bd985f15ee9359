/*
 * Runs a map-based route planner screen. The user sets "from" and "to" by typing an address
 * (geocoded), long-pressing the map (reverse geocoded), picking a POI, or falling back to the
 * current position. validateInputs then shows the PLAN button, and planRoute hands the endpoints
 * to an offline SmartCity2API search. Results fill a PlannerResultsSheet that takes the search
 * panel's place in controlLayout, and RouteController draws the routes. The nullable fields
 * resultsPanel, poiPanel, addressPicker and saveFavoriteDialog record which box is on screen,
 * onBackPressed unwinds them in a fixed order, and updateDial hides the line dial while PLAN or
 * Locate is shown.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.PlannerResultAdapter;
import hu.elsato.mobile.smartcity.api.Geocoder;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2API;
import hu.elsato.mobile.smartcity.api.SmartCity2MapUtils;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.extensions.SmartCity2APIExtension;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityAPIListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityInspectListener;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.Route;
import hu.elsato.mobile.smartcity.api.models.geocode.GeocodeAddress;
import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.maputils.MapUtils;
import hu.elsato.mobile.smartcity.models.Favorite;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.views.BadgeImageButton;
import hu.elsato.mobile.smartcity.views.PlannerEditText;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment registers itself as the map click, long-click, editor-action, date, zoom and
 * location listener, so each of those sources calls straight into the methods below.
 */
public class PlannerFragment extends AbstractMapFragment
        implements GoogleMapWrapper.OnMapClickListener, GoogleMapWrapper.OnMapLongClickListener, TextView.OnEditorActionListener, DateSelection.OnDateSetListener, RouteController.ZoomListener, LocationSource.OnLocationChangedListener {
    /**
     * Argument key that createForFavorite writes the Favorite under and onCreate reads it back
     * from.
     */
    private static final String EXTRA_SELECTED_FAVORITE = "selected_favorite";

    /**
     * PLAN button, inflated once in onCreateView, added to the map container by onMapViewAttached
     * and detached in onDestroyView; updateDial reads its visibility.
     */
    public Button planButton;
    public ImageButton timeButton;
    public ImageButton searchButton;

    /**
     * Records whether onZoomChanged last hid the route markers (true) or showed them (false).
     */
    public boolean markersHidden;
    /**
     * Loaded on the first showRouteButton or hideRouteButton call and reused after that.
     */
    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * Box holding the from/to fields: found in the control layout by onControlLayoutReady, or
     * rebuilt by ensureSearchPanel after a reset.
     */
    public SearchPanel searchPanel;
    public View rootView;
    public BadgeImageButton badgeButton;
    public AddressPicker addressPicker;
    public PlannerEditText fromEditText;
    public PlannerEditText toEditText;
    public RouteController routeController;

    /**
     * API object of the latest search; searchRoute replaces it on every call and resetPlanner
     * cancels it.
     */
    public SmartCity2API routeApi;
    /**
     * Non-null only while results are shown; getScreens, onBackPressed, updateDial and
     * drawRouteIfChanged all branch on it.
     */
    public PlannerResultsSheet resultsPanel;
    public PoiDatasheetPanel poiPanel;

    /**
     * Set from the fragment arguments. While it is set, no planning progress is shown, the results
     * sheet starts hidden, the first location fix does not recenter the map and getScreens leaves
     * out the favorite cards. resetPlanner clears it.
     */
    public Favorite selectedFavorite;
    public FavoritePlanner favoritePlanner;
    public PlannerBox saveFavoriteDialog;

    /**
     * Created on the first showProgress call and reused for every later message.
     */
    public ProgressDialog progressDialog;

    public FloatingActionButton locationFab;
    // Locate is shown for a known position.
    public boolean locateShown;
    // The dial has given way to Locate or PLAN.
    public boolean dialHidden;

    /**
     * Null means "leave now": planRoute then uses the current clock and the time icon stays grey.
     */
    public Date departureTime = null;
    /**
     * Results as last reported by the results sheet; drawRouteIfChanged draws them on the map.
     */
    public List<PlannerResultBase> plannerResults;

    /**
     * Created once in initRouteController; it loads the POIs and maps a tapped marker back to its
     * POI.
     */
    public MapHelper mapHelper;
    public GoogleMapWrapper.OnMarkerClickListener markerClickListener;

    public PlannerFragment() {
        // Returns true for every marker, whether or not it belongs to a POI, so the click is
        // always reported as consumed.
        markerClickListener = new GoogleMapWrapper.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                POI poi = mapHelper.findPoi(marker);
                if(poi != null) {
                    showPoiDetails(poi);
                }
                return true;
            }
        };
    }

    /**
     * Builds a planner with no arguments, so it opens with no favorite selected.
     */
    public static PlannerFragment newInstance() {
        return new PlannerFragment();
    }

    /**
     * Returns false without showing anything when the activity is not usable.
     */
    public static boolean showPlanner(FragmentActivity fragmentActivity) {
        if (AppUtils.isContextUsable(fragmentActivity)) {
            return BaseFragment.show(fragmentActivity, PlannerFragment.newInstance(), true, false);
        }
        return false;
    }

    /**
     * Same as showPlanner, but the planner opens on the given favorite and restores its cached
     * results once the map is ready.
     */
    public static boolean showFavoritePlanner(FragmentActivity fragmentActivity, Favorite favorite) {
        if (AppUtils.isContextUsable(fragmentActivity)) {
            return BaseFragment.show(fragmentActivity, createForFavorite(favorite), true, false);
        }
        return false;
    }

    /**
     * Putting the favorite into the arguments Bundle, rather than into a field, lets onCreate read
     * it again when the system recreates the fragment.
     */
    public static PlannerFragment createForFavorite(Favorite favorite) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SELECTED_FAVORITE, favorite);
        PlannerFragment favoritePlanner = new PlannerFragment();
        favoritePlanner.setArguments(bundle);
        return favoritePlanner;
    }

    /**
     * Wires the map listeners and turns on the my-location layer only when fine location is
     * granted. It then builds the route controller and restores the favorite last, because
     * restoreFavorite needs routeController and the search fields.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMapWrapper map) {
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMarkerClickListener(markerClickListener);

        PermissionChecker checker = PermissionChecker.getInstance(getActivity());
        if(checker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }

        // userLatLng can still be null on this first call. In that case, or when the position lies
        // outside the supported bounds, the camera stays where it is.
        useCurrentLocation();
        if(userLatLng != null && SmartCity2MapUtils.inSupportedBound(userLatLng)) {
            map.animateCamera(CameraUpdateFactory.newLatLng(userLatLng));
        }

        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planRoute();
            }
        });

        locationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCurrentLocation();
            }
        });

        initRouteController();

        if(selectedFavorite != null) {
            restoreFavorite(selectedFavorite);
        }
    }

    /**
     * A missing endpoint falls back to the user's position. With only "to" set, the plan runs from
     * userLatLng; with neither set, both ends become userLatLng. If a needed fallback is null, a
     * toast is shown instead. The -1 passed on means that no trip is left out.
     */
    public final void planRoute() {
        long time = departureTime == null ? System.currentTimeMillis() : departureTime.getTime();
        LatLng from = routeController.getFromEndpoint() != null ? routeController.getFromEndpoint().getLatLng() : userLatLng;
        LatLng to = routeController.getToEndpoint() != null ? routeController.getToEndpoint().getLatLng() : userLatLng;

        if (from != null && to != null) {
            searchRoute(from, to, time, -1);
            // Logs whether "from" was the position hint and whether a custom departure time was
            // chosen.
            if (analytics != null) {
                analytics.logEvent("planning_from", "type",
                        fromEditText.isHintPrefix() ? "user_position" : "maunual_position");
                analytics.logEvent("planning_time", "type",
                        departureTime == null ? "default" : "custom");
            }
        } else {
            Toast.makeText(getActivity(), R.string.general_no_location_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the map view. Each view is inflated only on the first call and kept across view
     * recreation, so the same button objects are detached and attached again rather than rebuilt.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        LanguageManager.getInstance(getActivity()).applyLanguage();

        // Lazy params, only create these once.
        if (mapView == null) {
            mapView = (MapView)inflater.inflate(R.layout.partial_map_view, parent, false);
        }
        if(planButton == null) {
            planButton = (Button)inflater.inflate(R.layout.partial_plan_button, parent, false);
        }
        if (locationFab == null) {
            locationFab = (FloatingActionButton)inflater.inflate(R.layout.partial_location_fab, parent, false);
        }

        fab = locationFab;
        return mapView;
    }

    /**
     * Opens the picker on the current departure time, which may be null; the chosen value comes
     * back through onDateSet.
     */
    public final void showDatePicker() {
        DatePickerFragment fragment = DatePickerFragment.newInstance(departureTime);
        fragment.setOnDateSetListener(this);
        fragment.show(requireFragmentManager(), "date");
    }

    /**
     * Stores the chosen time for the next planRoute call and turns the time icon red.
     */
    @Override
    public void onDateSet(View view, Date date) {
        this.departureTime = date;
        updateDepartureIcon();
    }

    /**
     * Registers for location fixes only when the activity exists and a provider is present; the
     * fixes arrive in onLocationChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(locationProvider != null) {
            locationProvider.addListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built by newInstance, and selectedFavorite
        // then stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedFavorite = (Favorite) arguments.get(EXTRA_SELECTED_FAVORITE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detach the location button from whatever parent it was added to.
        if (locationFab.getParent() != null && locationFab.getParent() instanceof ViewGroup) {
            ((ViewGroup)locationFab.getParent()).removeView(locationFab);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The plan button leaves with the planner's view; onMapViewAttached adds it back.
        if (planButton.getParent() != null) {
            ((ViewGroup) planButton.getParent()).removeView(planButton);
        }
    }

    /**
     * Only a focused field is affected: it goes back to the position hint, which planRoute and
     * validateInputs treat as "use userLatLng". If neither field has focus, nothing happens. If
     * the position lies outside the supported bounds, a short toast is shown instead.
     */
    public final void setFocusedToUserLocation() {
        PlannerEditText activeView = null;
        if(fromEditText.isFocused()) {
            activeView = fromEditText;
        } else if(toEditText.isFocused()) {
            activeView = toEditText;
        }

        if (activeView != null) {
            if (SmartCity2MapUtils.inSupportedBound(userLatLng)) {
                activeView.resetToHint();
                validateInputs();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.outside_bound, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * A collapsed sheet is expanded first, then it scrolls to the page at the given position.
     */
    @Override
    public void onPlannerItemClick(int position, PlannerResultBase result) {
        if (this.resultsPanel != null) {
            if(!this.resultsPanel.isExpanded()) {
                this.resultsPanel.expand();
            }
            this.resultsPanel.scrollToPage(position);
        }
    }

    /**
     * Each view is added only when it has no parent. A repeated attachment therefore does not add
     * it twice, since addView throws for a view that already has a parent.
     */
    @Override
    public void onMapViewAttached(ViewGroup container) {
        super.onMapViewAttached(container);
        if (locationFab.getParent() == null) {
            container.addView(locationFab);
        }
        if (planButton.getParent() == null) {
            container.addView(planButton);
        }
    }

    /**
     * Only search, done and go actions are handled, and the trimmed text must be longer than 2
     * characters: "ab" shows a toast, "abc" starts a geocode. Returns true only when the geocode
     * was started; every other path returns false, so the keyboard action is left to the default
     * handling.
     */
    @Override
    public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            String search = textView.getText().toString().trim();
            if (search.length() > 2) {
                try {
                    // Creating the Geocoder can throw FileNotFoundException; that path shows the
                    // unsupported-device toast and returns false.
                    Geocoder geocoder = new Geocoder(getActivity());
                    geocoder.geocode(search, userLatLng);
                    // The listener is attached before start() is called, so the result has a
                    // receiver when it arrives.
                    geocoder.setOnResolvedListener(new Geocoder.OnResolvedListener() {
                        @Override
                        public void onResolved(List<GeocodeAddress> geocodeAddresses) {
                            // The result may arrive after the fragment has left its activity; then
                            // nothing but the progress dialog is touched.
                            if(getActivity() != null) {
                                if (geocodeAddresses != null) {
                                    // Exactly one match is applied directly. Any other non-null
                                    // list, including an empty one, goes to the address picker for
                                    // the user to choose from.
                                    if (geocodeAddresses.size() == 1) {
                                        routeController.setPoint(textView, geocodeAddresses.get(0).getLocation(), geocodeAddresses.get(0));
                                        validateInputs();
                                    } else {
                                        showAddressPicker(textView, geocodeAddresses);
                                    }
                                } else {
                                    showToast(R.string.places_no_results);
                                    AppUtils.showKeyboard(textView);
                                }

                                // Undoes the disabling done at the end of the try block, once the
                                // geocode has finished.
                                if(fromEditText != null) {
                                    fromEditText.setEnabled(true);
                                }

                                if(toEditText != null) {
                                    toEditText.setEnabled(true);
                                }
                            }

                            dismissProgress();
                        }
                    });

                    // The message is HTML that showProgress renders with Html.fromHtml. The typed
                    // text is HTML-encoded first, so it shows literally inside the bold tag.
                    showProgress(getString(R.string.progress_searching_for_place)+"\n<br /> <b>"+TextUtils.htmlEncode(search)+"</b>");
                    geocoder.start();

                    AppUtils.hideKeyboard(textView);
                    // Both fields stay disabled until the listener above re-enables them, so no
                    // second search can start while this one runs.
                    fromEditText.setEnabled(false);
                    toEditText.setEnabled(false);
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(R.string.error_device_unsupported);
                }
            } else {
                showToast(R.string.text_search_too_small);
            }
        }

        return false;
    }

    /**
     * Turns the my-location layer on again if the permission was granted while the fragment was
     * paused. map is null until the map is ready.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        if (map != null) {
            PermissionChecker checker = PermissionChecker.getInstance(getActivity());
            if(checker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Returns the result of the inherited centering call; onLocationChanged fills the "from" field
     * only when it is true.
     */
    public boolean useCurrentLocation() {
        return centerOnUserLocation(0);
    }

    /**
     * Any picker already open is removed first. Selecting an address only previews it on the map;
     * confirming sets it on the field that started the search, removes the picker and checks the
     * inputs again.
     */
    public final void showAddressPicker(final TextView textView, List<GeocodeAddress> addresses) {
        // A picker left open by an earlier search gives way to the new one.
        controlLayout.removeControlBox(addressPicker);
        addressPicker = new AddressPicker(getActivity());
        addressPicker.setAddresses(addresses);
        addressPicker.setListener(new AddressPicker.Listener() {
            @Override
            public void onAddressSelected(GeocodeAddress address) {
                routeController.previewPoint(address.getLocation(), address);
            }

            @Override
            public void onAddressConfirmed(GeocodeAddress address) {
                routeController.setPoint(textView, address.getLocation(), address);
                clearAddressChoices();
                validateInputs();
            }
        });
        controlLayout.addControlBox(addressPicker);
    }

    /**
     * Long toast, centered vertically on the screen.
     */
    public final void showToast(int messageId) {
        Toast toast = Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Builds a new API over an offline executor on every call, allowing up to 3 alternative
     * routes. omittedTrip -1 means that no trip is excluded; restoreFavorite passes a stored trip
     * number to exclude it.
     */
    public final void searchRoute(LatLng from, LatLng to, long time, int omittedTrip) {
        routeApi = new SmartCity2API(new SC2OfflineExecutor(new SC2Config(requireContext())));
        routeApi.setMaxAlternativeRoutes(3);

        if(omittedTrip != -1) {
            // Excludes the given trip
            routeApi.addTripOmissions(omittedTrip);
        }

        // The progress dialog is skipped while a favorite is open, because the cached results are
        // already on screen.
        SmartCityListener loadingListener = new SmartCityListener() {
            @Override
            public void onStarted() {
                if(selectedFavorite == null) {
                    showProgress(getString(R.string.progress_planning_route));
                }
            }

            @Override
            public void onError(String message) {
                // On error, PLAN and the dial come back and progress is dismissed. A toast is
                // shown only for a non-null message, with the detail appended in debug builds.
                if(getActivity() != null) {
                    planButton.setVisibility(View.VISIBLE);
                    updateDial();

                    dismissProgress();

                    if (message != null) {
                        String text = getString(R.string.general_bad_api_response);
                        if (AppUtils.isDebug()) {
                            text += "\n" + message;
                        }
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onSuccess() {

            }
        };

        // The route is turned into result pages named after the current text of the two fields,
        // then handed to showResults. Nothing happens if the fragment has left its activity.
        SmartCityAPIListener apiListener = new SmartCityAPIListener() {
            @Override
            public void onRouteFound(Route route, LatLng from, LatLng to, long routeTime) {
                if(getActivity() != null) {
                    dismissProgress();

                    List<PlannerResultBase> results = SmartCity2APIExtension.simplifyRoute(
                            route,
                            from, fromEditText.getText().toString(),
                            to, toEditText.getText().toString(),
                            routeTime);

                    showResults(results);
                }
            }
        };

        // A search that yields zero items is logged with its model source and model.
        SmartCityInspectListener inspectListener = new SmartCityInspectListener() {
            @Override
            public void onInspect(String modelSource, String model, int itemCount) {
                if(itemCount == 0) {
                    if (analytics != null) {
                        analytics.logEvent("planning_failed", modelSource, model);
                    }
                }
            }
        };

        // Listen for state
        routeApi.setOnSmartCityListener(loadingListener);
        routeApi.setOnSmartCityAPIListener(apiListener);
        routeApi.setOnSmartCityInspectListener(inspectListener);

        routeApi.startRouteplan(from, to, time);
        // PLAN is hidden once the search has started; onError makes it visible again.
        planButton.setVisibility(View.GONE);
    }

    /**
     * Removes the picker and resets the route controller, so a point previewed from the picker
     * disappears too. Both back handling and address confirmation use it.
     */
    public final void clearAddressChoices() {
        controlLayout.removeControlBox(addressPicker);
        addressPicker = null;
        routeController.reset();
    }

    @Override
    public void onZoomChanged(float zoomFrom, float zoomTo) {
        // Markers change only when the zoom crosses 15.5, not on every zoom step. Going from 15.0
        // to 16.0 hides them and sets markersHidden to true, and going from 16.0 to 15.0 shows them
        // again. A step from 16.0 to 16.5 does nothing, and a step that lands exactly on 15.5
        // fires neither branch.
        if(zoomTo > 15.5f && zoomFrom <= 15.5f) {
            routeController.hideMarkers();
            markersHidden = true;
        } else if(zoomTo < 15.5f && zoomFrom >= 15.5f) {
            routeController.showMarkers();
            markersHidden = false;
        }
    }

    /**
     * The front panel is always added last. Example: with no results, the dial showing and no
     * favorite, the list is [FilterScreen, FavoritesPager, searchPanel]; with results it is just
     * [resultsPanel].
     */
    @Override
    public List<BaseScreen> getScreens() {
        // Add the rest of the panels based on display state
        List<BaseScreen> panelList = new ArrayList<>();

        // One planner panel is returned: the results sheet if there is one, otherwise the search
        // panel, which is created if needed, with the line dial below it unless it gave way.
        BaseScreen front = resultsPanel;
        if(resultsPanel == null) {
            ensureSearchPanel();
            front = searchPanel;
            if (!dialHidden) {
                panelList.add(new FilterScreen(getActivity()));
            }
            // The home screen also shows the favorite cards, under the search panel.
            if (selectedFavorite == null) {
                FavoritesPager favorites = new FavoritesPager(getFragmentManager(), getActivity());
                favorites.setAnchorViewId(searchPanel.getId());
                panelList.add(favorites);
            }
        }

        panelList.add(front);
        return panelList;
    }

    /**
     * Grey for "now", red once a custom time is set.
     */
    public final void updateDepartureIcon() {
        if(timeButton != null) {
            int iconRes = departureTime == null ? R.drawable.ic_action_time_picker_grey : R.drawable.ic_action_time_picker_red;
            timeButton.setBackgroundResource(iconRes);
        }
    }

    /**
     * The dialog is built only while saveFavoriteDialog is null, and hideSaveFavoriteDialog nulls
     * it, so each opening reads the fields afresh. A typed destination becomes the favorite's name
     * and position; otherwise the user's position is used. The dialog takes the results sheet's
     * slot.
     */
    public final void showSaveFavorite() {
        if (saveFavoriteDialog == null) {
            saveFavoriteDialog = new PlannerBox(getActivity(), true);
            saveFavoriteDialog.setDeletable(false);
            if (!toEditText.isHintPrefix() && toEditText != null) {
                saveFavoriteDialog.setFavorite(new Favorite(System.currentTimeMillis(), null, toEditText.getText().toString(), routeController.getToEndpoint().getLatLng()));
            } else {
                saveFavoriteDialog.setFavorite(new Favorite(System.currentTimeMillis(), null, null, userLatLng));
                saveFavoriteDialog.setLocation(userLatLng);
            }
            saveFavoriteDialog.setListener(new PlannerBox.FavoriteListener() {
                @Override
                public void onFavoriteCancelled(Favorite favorite) {
                    hideSaveFavoriteDialog();
                }

                @Override
                public void onFavoriteSaved(Favorite favorite) {
                    // After a save, the results sheet is hidden before it is swapped back into the
                    // layout.
                    PlannerFragment.this.resultsPanel.setVisible(false);
                    hideSaveFavoriteDialog();
                }

                @Override
                public void onFavoriteDismissed(Favorite favorite) {
                }
            });
        }

        controlLayout.replaceControlBox(resultsPanel, saveFavoriteDialog);
        saveFavoriteDialog.show();
    }

    /**
     * Puts the results sheet back in the dialog's slot; nulling the field makes onBackPressed and
     * showResults treat the dialog as closed.
     */
    public final void hideSaveFavoriteDialog() {
        controlLayout.replaceControlBox(saveFavoriteDialog, resultsPanel);
        saveFavoriteDialog = null;
    }

    /**
     * Redraws only when the results changed, without forcing.
     */
    public final boolean refreshRoute() {
        return drawRouteIfChanged(false);
    }

    /**
     * Results are compared by reference, not content, unless overwrite forces a redraw. The routes
     * are fitted above the sheet: with a 1080x1920 map and a 400 px peek height, they fit a
     * 1080x1520 area. With no sheet yet, its computed maximum height is subtracted instead.
     */
    public final boolean drawRouteIfChanged(boolean overwrite) {
        if (plannerResults != null && (overwrite || plannerResults != routeController.getLastResults())) {
            int height = resultsPanel == null
                    ? PlannerResultsSheet.computeMaxHeight(getActivity())
                    : resultsPanel.getPeekHeight();

            routeController.clearRoute();
            routeController.showRoutes(
                    mapView.getMeasuredWidth(), mapView.getMeasuredHeight() - height,
                    0, plannerResults);
            return true;
        }

        return false;
    }

    /**
     * The sheet and its listeners are created only once per result session; resetPlanner nulls it
     * again. Results are added as a new page, and the boxes are swapped only when this planner is
     * the current fragment.
     */
    public final void showResults(final List<PlannerResultBase> results) {
        if (resultsPanel == null) {
            resultsPanel = new PlannerResultsSheet(getActivity());
            resultsPanel.setSheetListener(new PlannerResultsSheet.SheetStateListener() {
                @Override
                public void onOpen() {
                    // Opening or closing the sheet changes the map area left visible, so the
                    // routes are redrawn with the new height.
                    refreshControlBoxes();
                    drawRouteIfChanged(true);
                }

                @Override
                public void onClose() {
                    refreshControlBoxes();
                    drawRouteIfChanged(true);
                }
            });

            resultsPanel.setSelectionListener(new PlannerResultsSheet.ResultSelectionListener() {
                @Override
                public void onResultSelected(PlannerResultBase result) {
                    if (map != null) {
                        MapAnimator.animateTo(map, result.getStartLocation(), 0, 0);
                    }
                }

                @Override
                public void onResultsChanged(final List<PlannerResultBase> results) {
                    // Waits 200 ms, then stores the new results and redraws only if they differ
                    // from the ones last drawn.
                    mapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            plannerResults = results;
                            refreshControlBoxes();
                            refreshRoute();
                        }
                    }, 200);
                }
            });

            resultsPanel.setResultClickListener(new PlannerResultAdapter.TransitTimeClickListener() {
                @Override
                public void onTransitTimeClick(PlannerResultTransit result, View view) {
                    hu.elsato.mobile.smartcity.api.models.timetable.Route route = result.createRoute();
                    // Opens the timetable of the result's first station, in its direction, at the
                    // chosen departure time.
                    RouteScheduleFragment.start(getActivity(), route, (Station) result.getStations().get(0), result.getDirection(), departureTime);
                }
            });

            resultsPanel.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSaveFavorite();
                }
            });

            // For a favorite, the sheet is created hidden.
            if(selectedFavorite != null) {
                resultsPanel.setVisible(false);
            }
        }

        // The page is added once the sheet's view is ready. resultsPanel is checked again because
        // resetPlanner may null it in the meantime.
        uiRunner.runWhenReady(resultsPanel.getView(), new Runnable() {
            @Override
            public void run() {
                if (resultsPanel != null && results != null) {
                    resultsPanel.addResultPage(results);
                }
            }
        });

        // Replace only if this fragment is actually visible at the moment
        Class<?> currentFragment = BaseFragment.getCurrentFragment(requireActivity()).getClass();
        // The fragment is compared to this class by name. While the save dialog is open it holds
        // the sheet's slot, so the boxes are left alone.
        if(currentFragment.getName().equals(PlannerFragment.class.getName())) {
            if(saveFavoriteDialog == null) {
                // Only the boxes that getScreens names for the results stay on the screen.
                controlLayout.setControlBoxes(getScreens());
                controlLayout.replaceControlBox(searchPanel, resultsPanel);
            }
        }
    }

    /**
     * Shows nothing once the fragment has left its activity. The dialog cannot be dismissed by the
     * user; only dismissProgress closes it.
     */
    public final void showProgress(String message) {
        if(getActivity() != null) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }

            progressDialog.setMessage(Html.fromHtml(message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public final void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Nulling the panel makes the next showPoiDetails build a new one and makes onBackPressed skip
     * it.
     */
    public final void hidePoiPanel() {
        if(poiPanel != null) {
            controlLayout.replaceControlBox(poiPanel, searchPanel);
            poiPanel = null;
        }
    }

    /**
     * A plain tap only closes the keyboard; points are set with a long press.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        AppUtils.hideKeyboard(requireActivity().getCurrentFocus());
    }

    /**
     * Ignored while the route controller is busy. A point is created at once and filled with the
     * first reverse-geocoded address when it arrives. With no address, a toast is shown but the
     * point stays, and validateInputs runs in both cases.
     */
    @Override
    public void onMapLongClick(final LatLng latLng) {
        AppUtils.hideKeyboard(requireActivity().getCurrentFocus());

        if (!routeController.isRouteBusy()) {
            final TextView addressView = routeController.createPoint(null, latLng, null);

            try {
                Geocoder geocoder = new Geocoder(getActivity());
                geocoder.reverseGeocode(latLng);
                geocoder.setOnResolvedListener(new Geocoder.OnResolvedListener() {
                    @Override
                    public void onResolved(List<GeocodeAddress> geocodeAddresses) {
                        if(PlannerFragment.this.getActivity() != null) {
                            if (geocodeAddresses != null && !geocodeAddresses.isEmpty()) {
                                routeController.setPoint(addressView, latLng, geocodeAddresses.get(0));
                            } else {
                                Toast.makeText(PlannerFragment.this.getActivity(), R.string.places_no_results, Toast.LENGTH_LONG).show();
                            }

                            validateInputs();
                        }
                    }
                });
                geocoder.start();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast(R.string.error_device_unsupported);
            }
        }
    }

    /**
     * The panel and its listeners are built only while poiPanel is null. The panel then takes the
     * search panel's slot.
     */
    public final void showPoiDetails(POI poi) {
        AppUtils.hideKeyboard(requireActivity().getCurrentFocus());

        if(poiPanel == null) {
            poiPanel = new PoiDatasheetPanel(getActivity(), poi);
            poiPanel.setPanelActions(new PoiDatasheetPanel.PanelActions() {
                @Override
                public void onPanelShown() {
                    // While the POI panel is shown the search panel is added back alongside it,
                    // and it is removed again when the POI panel hides.
                    controlLayout.addControlBox(searchPanel);
                }

                @Override
                public void onPanelHidden() {
                    controlLayout.removeControlBox(searchPanel);
                }

                @Override
                public void onPanelTapped() {
                    controlLayout.removeControlBox(poiPanel);
                }
            });

            poiPanel.setSelectListener(new PoiDatasheetPanel.PoiSelectListener() {
                @Override
                public void onPoiSelected(POI poi) {
                    // Picking a POI makes it the destination, collapses the panel and removes it
                    // 350 ms later.
                    routeController.setDestination(poi.getName(), poi.getLocation());

                    poiPanel.collapsePanel();
                    controlLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hidePoiPanel();
                        }
                    },350);

                    // Plan!
                    planRoute();
                }
            });
        }

        controlLayout.replaceControlBox(searchPanel, poiPanel);
    }

    /**
     * Returns true only when a new panel was created, telling the caller that its fields still
     * need binding.
     */
    public final boolean ensureSearchPanel() {
        if(searchPanel == null) {
            // Recreate
            searchPanel = new SearchPanel(getActivity());
            searchPanel.setExpanded(false);
            return true;
        }

        return false;
    }

    /**
     * Cancels any running search, brings back PLAN and the dial, and returns to the search panel
     * with the home-screen boxes. It also clears the favorite and the route drawn on the map.
     */
    public final void resetPlanner() {
        if(routeApi != null) {
            routeApi.cancel();
        }

        planButton.setVisibility(View.VISIBLE);
        updateDial();

        if(ensureSearchPanel()) {
            initSearchViews(searchPanel);
        }

        // resultsPanel must be null before getScreens runs, or getScreens returns only the sheet
        // again.
        controlLayout.replaceControlBox(resultsPanel, searchPanel);
        resultsPanel = null;
        // The dial and the favorite cards come back, the cards built from the favorites now.
        controlLayout.setControlBoxes(getScreens());

        if(selectedFavorite != null) {
            selectedFavorite = null;
        }

        if(routeController != null) {
            routeController.clearRoute();
        }
    }

    /**
     * Only cached results are shown. If FavoritePlanner has none, nothing happens. With a stored
     * trip omission, a fresh search runs from the first result's start, leaving now and excluding
     * that trip.
     */
    public final void restoreFavorite(final Favorite favorite) {
        if(favorite != null) {
            favoritePlanner = FavoritePlanner.getInstance(getActivity());
            final List<PlannerResultBase> results = favoritePlanner.getResults(favorite);
            if (results != null && !results.isEmpty()) {
                uiRunner.runOnUiThread(this, new Runnable() {
                    @Override
                    public void run() {
                        fromEditText.resetToHint();
                        routeController.setDestination(favorite.getDestinationName(), favorite.getDestinationPosition());

                        showResults(results);

                        int omittedTrip = favoritePlanner.getTripOmission(favorite);
                        if (omittedTrip != -1) {
                            searchRoute(
                                    results.get(0).getStartLocation(),
                                    favorite.getDestinationPosition(),
                                    System.currentTimeMillis(),
                                    omittedTrip);
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs the map, so it does nothing before onMapReady. The controller and helper are made
     * once, but the field bindings are renewed on every call because initSearchViews may have
     * found new fields.
     */
    public final void initRouteController() {
        if(map != null) {
            if (routeController == null) {
                routeController = new RouteController(getActivity(), map);
            }
            routeController.setFromEditText(fromEditText);
            routeController.setToEditText(toEditText);

            routeController.setZoomListener(this);

            if (mapHelper == null) {
                mapHelper = new MapHelper(getActivity(), map);
                mapHelper.loadPois();
            }
        }
    }

    /**
     * An endpoint counts as present when it is set or its field shows the position hint. Example:
     * "from" as the hint and "to" set shows PLAN; both fields as the hint hides PLAN, since both
     * ends would be the same position; an empty "to" hides it.
     */
    public final boolean validateInputs() {
        if (routeController == null || routeController.isRouteBusy()) {
            return false;
        }

        boolean hasFrom = routeController.getFromEndpoint() != null ? true : fromEditText.isHintPrefix();
        boolean hasTo = routeController.getToEndpoint() != null ? true : toEditText.isHintPrefix();

        if(fromEditText.isHintPrefix() && toEditText.isHintPrefix()) {
            hideRouteButton();
            return false;
        }

        if(hasFrom && hasTo) {
            showRouteButton();
            return true;
        } else {
            hideRouteButton();
            return false;
        }
    }

    /**
     * Binds both fields and the panel buttons inside the given panel, and does nothing for null.
     * Each field's watcher clears its endpoint once the text is emptied or goes back to the hint,
     * then validates again.
     */
    public final void initSearchViews(SearchPanel panel) {
        if(panel != null) {
            rootView = panel.getView();

            fromEditText = (PlannerEditText) rootView.findViewById(R.id.fromEditText);
            fromEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            fromEditText.setFocusable(true);
            fromEditText.setFocusableInTouchMode(true);
            fromEditText.setOnEditorActionListener(this);
            fromEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if ((s.length() == 0 || fromEditText.isHintPrefix())
                        && routeController != null) {
                        routeController.clearFrom();
                        validateInputs();
                    }
                }
            });

            toEditText = (PlannerEditText) rootView.findViewById(R.id.toEditText);
            toEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            toEditText.setFocusable(true);
            toEditText.setFocusableInTouchMode(true);
            toEditText.setOnEditorActionListener(this);
            toEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if ((s.length() == 0 || toEditText.isHintPrefix())
                            && routeController != null) {
                        routeController.clearTo();
                        validateInputs();
                    }
                }
            });

            // Passes the fields just found to the route controller.
            initRouteController();

            searchButton = rootView.findViewById(R.id.searchFab);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFocusedToUserLocation();
                    AppUtils.hideKeyboard(v);
                }
            });

            timeButton = rootView.findViewById(R.id.timeFab);
            timeButton.setVisibility(View.VISIBLE);
            timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            // Brings the icon in line with departureTime, which may have been set before the
            // fields were rebound.
            updateDepartureIcon();

            badgeButton = rootView.findViewById(R.id.infoButton);
            // The info button is always hidden on this screen.
            badgeButton.setVisibility(View.GONE);

            // The panel is shown only when it is not already visible.
            if(!panel.isVisible()) {
                panel.show();
            }
        }
    }

    @Override
    public void onControlLayoutReady(ControlLayout layout) {
        // Takes the search panel that the layout already holds and binds its fields.
        searchPanel = layout.findControlBox(SearchPanel.class);
        initSearchViews(searchPanel);
    }

    @Override
    public void onHidden() {
        if(searchPanel != null && !searchPanel.isVisible()) {
            searchPanel.hide();
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }

    /**
     * Closes the topmost open element, one per press: address picker, then save dialog, then the
     * results sheet (collapse first, reset on the next press), then the POI panel (collapse, then
     * hide). Returns false whenever it handled the press, and true only when nothing was open.
     */
    @Override
    public boolean onBackPressed() {
        if(addressPicker != null) {
            clearAddressChoices();
            return false;
        }

        if(saveFavoriteDialog != null) {
            hideSaveFavoriteDialog();
            return false;
        }

        if(resultsPanel != null) {
            if (resultsPanel.isExpanded()) {
                resultsPanel.collapse();
            } else {
                resetPlanner();
            }

            return false;
        }

        if(poiPanel != null) {
            if(poiPanel.isExpanded()) {
                poiPanel.collapsePanel();
            } else {
                hidePoiPanel();
            }

            return false;
        }

        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix, when no favorite is open, centers the map. If the "from" field is still
        // empty, it also fills "from" with the user's position hint and moves the focus to "to".
        // Later fixes only update userLatLng.
        if(userLatLng == null && selectedFavorite == null) {
            userLatLng = MapUtils.toLatLng(location);
            if(useCurrentLocation() && (fromEditText.getText() == null || fromEditText.getText().length() == 0)) {
                fromEditText.resetToHint();
                toEditText.refocus();
            }
        } else {
            userLatLng = MapUtils.toLatLng(location);
        }

        // Runs on every fix, so the Locate button follows the latest position.
        updateFabVisibility();
    }

    /**
     * Acts only when PLAN is hidden, so repeated validation does not replay the animation.
     * updateDial runs after the visibility change because it reads that visibility.
     */
    public final void showRouteButton() {
        if(planButton != null && planButton.getVisibility() != View.VISIBLE) {
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_slide_from_bottom);
            }

            planButton.setVisibility(View.VISIBLE);
            uiRunner.animate(planButton, showAnimation);
            updateDial();
        }
    }

    /**
     * The fade-out starts before the button is set to GONE, and updateDial then brings the dial
     * back if Locate is not shown.
     */
    public final void hideRouteButton() {
        if(planButton != null && planButton.getVisibility() == View.VISIBLE) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_slide_from_bottom);
            }

            uiRunner.animate(planButton, hideAnimation);
            planButton.setVisibility(View.GONE);
            updateDial();
        }
    }

    @Override
    public void showFab() {
        super.showFab();
        // Locate counts as shown only when the provider has a last known location.
        locateShown = locationProvider != null && locationProvider.getLastLocation() != null;
        updateDial();
    }

    @Override
    public void hideFab() {
        super.hideFab();
        locateShown = false;
        updateDial();
    }

    /**
     * The dial lies over PLAN and Locate, so it gives way while either is shown and comes back
     * with its animation when neither is. The boxes change only when that changes, and only while
     * they are the home screen's, so the control-change listener does not call back into this.
     */
    public final void updateDial() {
        // Example: Locate not shown and PLAN visible gives hide = true; if dialHidden is already
        // true, nothing changes.
        boolean hide = locateShown || (planButton != null && planButton.getVisibility() == View.VISIBLE);
        if (hide == dialHidden) {
            return;
        }
        // dialHidden is stored even when the boxes are not touched below, so a later getScreens
        // call leaves the dial out.
        dialHidden = hide;
        if (controlLayout != null && controlLayout.getOnControlChangeListener() == this && resultsPanel == null) {
            if (hide) {
                controlLayout.removeControlBox(controlLayout.findControlBox(FilterScreen.class));
            } else {
                controlLayout.addControlBox(new FilterScreen(getActivity()));
            }
        }
    }
}
