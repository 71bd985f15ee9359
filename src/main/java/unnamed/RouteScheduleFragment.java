/*
 * Shows the departure times of one route at one stop, together with the other routes that serve
 * that stop. newInstance packs route, station, direction, alternative and an optional departure
 * time into arguments, which onCreate reads back. onCreateView builds the summary, the list and
 * its footer, and onControlLayoutReady fills the header panel. onResume starts two loaders, whose
 * listeners store tripTimes and routes and then call showSchedule and updateRoutesView. Loaded
 * data stays in fields, so a later onResume skips loading and only refreshes the views from what
 * it already has.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.R;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import hu.elsato.mobile.smartcity.StationMapFragmentActivity;
import hu.elsato.mobile.smartcity.adapters.RouteAlternativeSelectionAdapter;
import hu.elsato.mobile.smartcity.adapters.ScheduleAdapter;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.api.models.timetable.Time;
import hu.elsato.mobile.smartcity.api.models.timetable.TimeTableRow;
import hu.elsato.mobile.smartcity.api.models.timetable.TripTime;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.models.LineAlternative;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;
import hu.elsato.mobile.smartcity.views.CountDownView;
import hu.elsato.mobile.smartcity.views.VehicleContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RouteScheduleFragment extends BaseFragment {

    public BaseFragment.Transition transition = DEFAULT_TRANSITION;

    public Route route;
    public Station station;
    /**
     * Null means no departure was chosen, so the schedule starts from the current time;
     * hasNoDeparture() reports this case.
     */
    public Date selectedDeparture = null;

    public int directionId;
    /**
     * Passed on to the station map unchanged; setupAlternatives itself always offers a single
     * alternative with id 0.
     */
    public int selectedAlternative;

    public View contentView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView nextTimeView;
    public View summaryView;
    public CountDownView countDownView;
    public View footerView;
    public View noTimeHeader;
    public ListView scheduleList;
    public ScheduleAdapter scheduleAdapter;
    public TextView footerTextView;
    public VehicleContainer vehicleContainer;

    /**
     * Null until the loader succeeds; loadTripTimes uses null as the signal to load, and any other
     * value as the signal to reuse.
     */
    public ArrayList<TripTime> tripTimes;
    /**
     * Null until loaded, then used as the cache for later resumes; updateRoutesView removes the
     * current route from it.
     */
    public ArrayList<Route> routes;

    /**
     * Built once from tripTimes by showSchedule and reused after that, including when a new
     * adapter is set on a recreated list.
     */
    public List<TimeTableRow> timeTableRows = null;

    /**
     * Kept in fields so the listeners can read the results through getTripTimes() and getRoutes()
     * after onSuccess.
     */
    public SmartCity2TimeTable tripTimeLoader;
    public SmartCity2TimeTable routeLoader;

    //routeAlternative Spinner
    public Spinner alternativeSpinner;
    public RouteAlternativeSelectionAdapter alternativeAdapter;

    //header icon and shortName
    public ImageView iconView;
    public TextView shortNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            route = (Route) arguments.get("route");
            station = (Station) arguments.get("station");
            directionId = arguments.getInt("direction_id");
            selectedAlternative = arguments.getInt("selected_alternative");
            // -1 is the marker that newInstance writes for "no departure"; any other value is read
            // back as epoch milliseconds.
            selectedDeparture = arguments.getLong("selected_departure_time") == -1 ? null : new Date(arguments.getLong("selected_departure_time"));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no views are built, so every view field stays null.
        if (container == null) {
            return null;
        }

        LanguageManager.getInstance(getActivity()).applyLanguage();

        contentView = inflater.inflate(R.layout.fragment_route_schedule, container, false);

        summaryView = contentView.findViewById(R.id.scheduleSummary);

        titleView = (TextView) summaryView.findViewById(R.id.stopTitle);
        titleView.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));
        titleView.setOnClickListener(stopClickListener);

        subtitleView = (TextView) summaryView.findViewById(R.id.stopSubtitle);
        subtitleView.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));
        subtitleView.setOnClickListener(stopClickListener);

        nextTimeView = (TextView) summaryView.findViewById(R.id.nextTime);
        nextTimeView.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));

        countDownView = (CountDownView) summaryView.findViewById(R.id.countDown);

        // Both views are inflated without a parent. The footer is added to the list right away,
        // and noTimeHeader only later, by refreshNextTime, when there is no next departure.
        footerView = View.inflate(getActivity(), R.layout.schedule_footer, null);
        noTimeHeader = View.inflate(getActivity(), R.layout.schedule_no_time_header, null);

        scheduleList = (ListView) contentView.findViewById(R.id.scheduleList);
        // The footer is added as not selectable; it holds the container that lists the stop's
        // other routes.
        scheduleList.addFooterView(footerView, null, false);

        footerTextView = (TextView) footerView.findViewById(R.id.footerText);
        footerTextView.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));

        vehicleContainer = (VehicleContainer) footerView.findViewById(R.id.vehicleContainer);
        vehicleContainer.setOnRouteItemClickListener(new VehicleContainer.OnRouteItemClickListener() {

            @Override
            public void onRouteItemClick(View v, Route clickedRoute) {
                // Opens a new schedule for the clicked route at the same station and departure
                // time, in the route's own direction. This overload passes alternative 0.
                RouteScheduleFragment.start(getActivity(), clickedRoute, station, clickedRoute.getDirectionID(), selectedDeparture);

                if (analytics != null) analytics.logEvent("route_in_stop_selected", "route_short_name", clickedRoute.getShortName());
            }
        });


        return contentView;
    }

    @Override
    public void onControlLayoutReady(ControlLayout controlLayout) {
        HeaderPanel headerPanel = controlLayout.findControlBox(HeaderPanel.class);

        // The header is only filled when a route exists; the station subtitle below is set either
        // way.
        if (headerPanel != null && route != null) {

            // The panel's height becomes the top padding, so the content begins below the header
            // panel.
            int scrollViewTop = headerPanel.getHeight();

            contentView.setPadding(contentView.getPaddingLeft(), scrollViewTop, contentView.getPaddingRight(), contentView.getPaddingBottom());

            View headerItemView = headerPanel.getView();

            View header = headerItemView.findViewById(R.id.headerRoute);
            header.setOnClickListener(routeClickListener);

            iconView = (ImageView) header.findViewById(R.id.icon);
            iconView.setImageDrawable(SmartCity2Resource.getNewIconDrawable(getActivity(), route.getTypeNormalized()));

            shortNameView = (TextView) header.findViewById(R.id.routeShortName);
            shortNameView.setText(route.getShortName());

            alternativeSpinner = (Spinner) headerItemView.findViewById(R.id.alternativeSpinner);
            // The spinner is disabled and has no listener, because setupAlternatives gives it only
            // one entry.
            alternativeSpinner.setEnabled(false);
            alternativeSpinner.setOnItemSelectedListener(null);

            setupAlternatives();
        }

        if (station != null) {
            subtitleView.setText(station.getStopName());
        }
    }


    @Override
    public Transition getTransition() {
        return transition;
    }

    @Override
    public List<BaseScreen> getScreens() {
        ArrayList<BaseScreen> baseScreens = new ArrayList<>();
        baseScreens.add(new HeaderPanel(getActivity()));
        return baseScreens;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both run on every resume; after the first success each one takes its branch that reuses
        // cached data.
        loadTripTimes();
        loadRoutes();
    }

    @Override
    public void onHidden() {

    }

    /**
     * Removes the first route whose short name matches the shown route and then stops, so the
     * footer lists only the stop's other routes; for [4, 7, 4] with route 4 shown, [7, 4] is left.
     * It expects route to be set.
     */
    public final void removeCurrentRoute() {

        if (routes == null) {
            return;
        }

        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).getShortName().equals(route.getShortName())) {
                routes.remove(i);

                break;
            }
        }
    }

    /**
     * Depends on scheduleAdapter, so it is only called after showSchedule has created the adapter.
     */
    public final void refreshNextTime() {

        Time nextTime = scheduleAdapter.getNextTime();

        // With no departure left, both views show "--:--". The header-count check keeps
        // noTimeHeader from being added twice on repeated calls.
        if (nextTime == null) {
            nextTimeView.setText("--:--");
            countDownView.setText("--:--");

            if (scheduleList.getHeaderViewsCount() == 0) {
                scheduleList.addHeaderView(noTimeHeader, null, false);
            }

        } else {

            nextTimeView.setText(nextTime.toString());
            // The countdown runs for the time left until the next departure; a departure 90
            // seconds ahead gives startTimer(90000).
            countDownView.startTimer(nextTime.getDate().getTime() - System.currentTimeMillis());
            countDownView.setOnTimerChangeListener(new CountDownView.OnTimerChangeListener() {

                @Override
                public void onTick() {
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the adapter moves to the following departure and
                    // this method calls itself. One countdown thus follows the next until no
                    // departures remain.
                    scheduleAdapter.updateNextTime();
                    scheduleAdapter.notifyDataSetChanged();

                    refreshNextTime();
                }
            });
        }

    }

    public final void showSchedule() {

        if (timeTableRows == null) {

            timeTableRows = TimeTableRow.toTimeTableRow(tripTimes);
        }

        // The first call creates the adapter. hasNoDeparture() tells it whether the schedule
        // starts at the current time or at a chosen departure.
        if (scheduleAdapter == null) {

            scheduleAdapter = new ScheduleAdapter(getActivity(), timeTableRows, hasNoDeparture());

            // Showing the list happens through UiRunner, because showSchedule is also reached from
            // the loader's onSuccess callback.
            UiRunner.runOnUiThread(this, new Runnable() {

                @Override
                public void run() {

                    scheduleList.setAdapter(scheduleAdapter);
                    // Scrolls the list so the next departure's row is shown.
                    scheduleList.setSelection(scheduleAdapter.getNextTimeRowIndex());

                    refreshNextTime();

                    // The fade-in runs only on this first show, not when an existing adapter is
                    // reused.
                    uiRunner.animate(scheduleList, AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_list));
                }
            });

        } else {

            // A view made anew, as on coming back to this screen, gets the adapter too.
            scheduleList.setAdapter(scheduleAdapter);
            scheduleAdapter.setItems(timeTableRows);
            scheduleList.setSelection(scheduleAdapter.getNextTimeRowIndex());

            refreshNextTime();
        }

    }

    public final void loadTripTimes() {

        // Loads only when nothing is cached and both a route and a station are known; otherwise
        // the cached schedule is shown again.
        if (tripTimes == null && route != null && station != null) {

            // The trip times start from the chosen departure when there is one, else from the
            // current time.
            Date startDate = selectedDeparture != null ? selectedDeparture : new Date(System.currentTimeMillis());

            tripTimeLoader = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));
            tripTimeLoader.setOnSmartCityListener(new SmartCityListener() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onSuccess() {

                    tripTimes = tripTimeLoader.getTripTimes();

                    showSchedule();
                }

                // The failure is told; onSuccess follows and shows the empty schedule.
                @Override
                public void onError(String result) {
                    // getActivity() returns null once the fragment is detached, which can happen
                    // before the loader answers.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.timetable_load_error) + "\n" + result, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The start time is passed as epoch milliseconds.
            tripTimeLoader.startLoadTripTimes(route.getId(), directionId, station.getStopID(), startDate.getTime());

        } else {

            showSchedule();
        }
    }

    public final void loadRoutes() {

        // Only the station is needed here, since this loads every route serving that stop.
        if (routes == null && station != null) {

            ArrayList<Integer> stopIds = new ArrayList<>();
            stopIds.add(station.getStopID());

            routeLoader = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));
            routeLoader.setOnSmartCityListener(new SmartCityListener() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onSuccess() {

                    routes = routeLoader.getRoutes();

                    updateRoutesView();
                }

                // Load errors are ignored, so the footer simply keeps no routes.
                @Override
                public void onError(String result) {
                }
            });

            int intervalMinutes = 60;

            // The routes for the single stop id are asked for from the current time, with a window
            // of intervalMinutes (60).
            routeLoader.startLoadRouteInStops(stopIds, System.currentTimeMillis(), intervalMinutes);

        } else {

            updateRoutesView();
        }
    }

    public final boolean hasNoDeparture() {

        return selectedDeparture == null;
    }

    public View.OnClickListener routeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clicking the route header opens the list of the route's stops, keeping the chosen
            // departure.
            RouteStopsFragment.show(getActivity(), route, selectedDeparture);
        }
    };

    public View.OnClickListener stopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (station != null) {
                // The current route is attached to the station before the map is opened, so the
                // map receives it with the station.
                station.setConnectedRoute(route);
            }

            StationMapFragmentActivity.launch(getActivity(), route, directionId, selectedAlternative, station, selectedDeparture);

            if (analytics != null) {
                analytics.logEvent("route_short_name_pressed_to_stations");
            }
        }
    };

    /**
     * The single alternative's name is the selected stop's description when that is set, else the
     * route's description. The spinner's existing adapter is refilled if it has one, otherwise a
     * new adapter is set.
     */
    public final void setupAlternatives() {

        String name = route.getSelectedStopDescription() != null ? route.getSelectedStopDescription() : route.getDescription();
        List<LineAlternative> alternativeList = Collections.singletonList(new LineAlternative(0, name));

        alternativeAdapter = (RouteAlternativeSelectionAdapter) alternativeSpinner.getAdapter();

        if (alternativeAdapter == null) {
            alternativeAdapter = new RouteAlternativeSelectionAdapter(getActivity(), alternativeList);
            alternativeSpinner.setAdapter(alternativeAdapter);
        } else {
            alternativeAdapter.setItems(alternativeList);
        }
    }

    /**
     * Runs on the UI thread. vehicleContainer is null when no view was built, and then only the
     * current route is removed from the list.
     */
    public final void updateRoutesView() {

        UiRunner.runOnUiThread(RouteScheduleFragment.this, new Runnable() {

            @Override
            public void run() {

                if (routes != null) {

                    removeCurrentRoute();

                    if (vehicleContainer != null) {

                        vehicleContainer.setRoutes(routes);
                    }
                }

            }

        });
    }

    public static void start(FragmentActivity activity, Route route, Station station, int selectedDirectionId, int selectedAlternative, Date selectedDeparture) {

        RouteScheduleFragment routeScheduleFragment = newInstance(route, station, selectedDirectionId, selectedAlternative, selectedDeparture);

        BaseFragment.show(activity, routeScheduleFragment, true, true);
    }

    /**
     * Opens the schedule with alternative 0.
     */
    public static void start(FragmentActivity activity, Route route, Station station, int selectedDirectionId, Date selectedDeparture) {

        RouteScheduleFragment routeScheduleFragment = newInstance(route, station, selectedDirectionId, selectedDeparture);

        BaseFragment.show(activity, routeScheduleFragment, true, true);
    }

    /**
     * The keys written here must match the ones onCreate reads. A null departure is stored as -1.
     */
    public static RouteScheduleFragment newInstance(Route route, Station station, int selectedDirectionId, int selectedAlternative, Date selectedDeparture) {

        Bundle arguments = new Bundle();

        arguments.putParcelable("route", route);
        arguments.putParcelable("station", station);
        arguments.putInt("direction_id", selectedDirectionId);
        arguments.putInt("selected_alternative", selectedAlternative);
        arguments.putLong("selected_departure_time", selectedDeparture == null ? -1 : selectedDeparture.getTime());

        return newInstance(arguments);
    }

    public static RouteScheduleFragment newInstance(Route route, Station station, int selectedDirectionId, Date selectedDeparture) {

        return newInstance(route, station, selectedDirectionId, 0, selectedDeparture);
    }

    /**
     * Arguments set here are read back by onCreate; the fragment is expected to be created through
     * this path.
     */
    public static RouteScheduleFragment newInstance(Bundle arguments) {

        RouteScheduleFragment routeScheduleFragment = new RouteScheduleFragment();
        routeScheduleFragment.setArguments(arguments);

        return routeScheduleFragment;
    }
}
