/*
 * Shows one direction of a transit route on a map, with a header naming the route and a back
 * button. Route, direction, stop alternative, selected station and departure time come from the
 * arguments in onCreate. Once the map is ready, loadStops fetches the stop list through an offline
 * timetable. Its success picks the chosen alternative in loadShape, which fetches that
 * alternative's shape, and that success hands stations and shape points to updateMap for drawing.
 * Zooming across a threshold switches between showing all stations and only the selected one.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.api.models.timetable.Stop;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.Date;
import java.util.List;

public class StopDetailFragment extends AbstractMapFragment {

    public ImageView iconView;
    public TextView titleView;
    public RelativeLayout headerLayout;
    public ImageButton backButton;
    public BaseFragment.Transition transition = BaseFragment.DETAIL_TRANSITION;

    public List<Stop> stops;
    public List<Station> stations;
    public List<LatLng> shapePoints;
    public SmartCity2TimeTable timeTable;
    public RouteMapHelper mapHelper;
    public Route route;
    public int directionId;
    public int selectedAlternative;
    public Station selectedStation;
    public Date selectedDepartureTime;

    public static StopDetailFragment newInstance(Bundle args) {
        StopDetailFragment fragment = new StopDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseFragment.Transition getTransition() {
        return transition;
    }

    @Override
    public List<BaseScreen> getScreens() {
        return null;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onControlLayoutReady(ControlLayout controls) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            route = (Route) args.get("route");
            directionId = args.getInt("direction_id");
            selectedAlternative = args.getInt("selected_alternative");
            selectedStation = (Station) args.get("selected_station");
            long departureMillis = args.getLong("selected_departure_time");
            // Only -1 means no departure time was chosen, giving null; loadStops then uses the
            // current time.
            selectedDepartureTime = departureMillis == -1 ? null : new Date(args.getLong("selected_departure_time"));
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenSetup.with(getActivity()).apply();
        // The map view and back button are inflated only once and reused when the view is
        // recreated; the back button also becomes the fab.
        if (mapView == null) {
            mapView = (MapView) inflater.inflate(R.layout.route_map_view, container, false);
        }
        if (backButton == null) {
            backButton = (ImageButton) inflater.inflate(R.layout.route_map_fab, container, false);
        }
        fab = backButton;
        // The header, icon and title are looked up in the activity, not in mapView, so the
        // activity layout must contain them. route must already have been set by onCreate.
        headerLayout = (RelativeLayout) requireActivity().findViewById(R.id.routeMapHeader);
        headerLayout.setOnClickListener(backClickListener);
        iconView = (ImageView) requireActivity().findViewById(R.id.icon);
        iconView.setImageDrawable(SmartCity2Resource.getNewIconDrawable(getActivity(), route.getTypeNormalized()));
        titleView = (TextView) requireActivity().findViewById(R.id.routeShortName);
        titleView.setText(route.getShortName());
        // The header is pushed below the status bar on KitKat and later; on older versions its top
        // margin is set to zero.
        int statusbarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusbarHeight = AppUtils.getStatusBarHeight(requireActivity());
        }
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = statusbarHeight;
        headerLayout.setLayoutParams(headerParams);
        return mapView;
    }

    @SuppressLint({"MissingPermission"})
    public void onResume() {
        super.onResume();
        // Covers returning to the fragment after the map exists; the first time is handled in
        // onMapReady.
        if (map != null && PermissionChecker.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
    }

    // Crossing zoom level 13.5 switches between all stations and only the selected one
    public void onZoomChanged(float previous, float current) {
        // Only a crossing triggers a change: 13.0 to 14.0 shows all stations, and 14.0 to 13.0
        // shows only the selected one. 13.0 to exactly 13.5 does neither, because both tests are
        // strict.
        if (current > 13.5f && previous <= 13.5f) {
            mapHelper.showAllStations();
        } else if (current < 13.5f && previous >= 13.5f) {
            mapHelper.showOnlyStation(selectedStation);
        }
    }

    public void onMapViewAttached(ViewGroup viewGroup) {
        super.onMapViewAttached(viewGroup);
        // Adding a view that already has a parent throws, so the reused back button is added only
        // when detached.
        if (backButton.getParent() == null) {
            viewGroup.addView(backButton);
        }
    }

    @SuppressLint({"MissingPermission"})
    public void onMapReady(GoogleMapWrapper map) {
        super.onMapReady(map);
        if (PermissionChecker.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
        if (selectedStation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(selectedStation.getLocation()));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onFabClick();
            }
        });
        // mapHelper is kept across calls. loadStops below starts the data chain and only runs
        // while stops is null.
        if (mapHelper == null) {
            mapHelper = new RouteMapHelper(getActivity(), map);
        }
        loadStops();
    }

    public final void loadShape(int alternative) {
        // Runs only while stations is null, so the shape is loaded once. An alternative index
        // beyond the stop list leaves everything unloaded.
        if (this.stations == null) {
            Stop stop = null;
            if (this.stops != null && this.stops.size() > alternative) {
                stop = this.stops.get(alternative);
            }
            if (stop != null) {
                this.stations = stop.getStations();
                // This replaces the timeTable field set by loadStops. The stop listener has
                // already read its stops before calling here, and the listener below reads the
                // field, which is now the shape-loading timetable.
                timeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));
                timeTable.setOnSmartCityListener(new SmartCityListener() {
                    public void onStarted() {
                    }

                    public void onSuccess() {
                        // Callbacks are ignored once the fragment has no activity.
                        if (getActivity() != null) {
                            shapePoints = timeTable.getShape();
                            updateMap();
                        }
                    }

                    public void onError(String message) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                timeTable.startLoadShape(stop.getShapeID(), -1, -1);
            }
        }
    }

    public final void loadStops() {
        if (this.stops == null) {
            // Stops are requested for the chosen departure time, or for the current time when none
            // was given.
            long selectedTime = this.selectedDepartureTime == null ? System.currentTimeMillis() : this.selectedDepartureTime.getTime();
            timeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));
            timeTable.setOnSmartCityListener(new SmartCityListener() {
                public void onStarted() {
                }

                public void onSuccess() {
                    if (getActivity() != null) {
                        stops = timeTable.getStops();
                        loadShape(selectedAlternative);
                    }
                }

                // Errors are ignored and leave stops null, so the next onMapReady calls loadStops
                // again.
                public void onError(String message) {

                }
            });
            timeTable.startLoadStopList(this.route.getId(), this.directionId, selectedTime);
        }
    }

    public void onFabClick() {
        centerOnUserLocation(0);
    }

    public final void updateMap() {
        if (this.stations != null) {
            // Drawing goes through UiRunner on the UI thread and is skipped until loadShape has
            // set stations. shapePoints is assigned just before this is called.
            UiRunner.runOnUiThread(this, new Runnable() {
                public void run() {
                    mapHelper.showRoute(stations, shapePoints, selectedStation);
                }
            });
        }
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        // Tapping the header finishes the whole activity.
        public void onClick(View v) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };
}
