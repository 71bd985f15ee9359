/*
 * Shows the stations of a route in both directions side by side in a two-column grid, with a
 * header spinner for choosing among the route's stop alternatives. newInstance stores the route
 * and an optional departure time in the arguments, and onCreate reads them back. Once the control
 * layout is ready, the header is filled in and loadStops starts the timetable load. Its success
 * callback stores both stop lists, builds the spinner entries and draws the grid. selectedIndex
 * ties everything together: it picks the alternative in both lists, sits one position below the
 * spinner entry, and is passed on when a station is tapped.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.R;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.adapters.RouteAlternativeSelectionAdapter;
import hu.elsato.mobile.smartcity.adapters.StationGridAdapter;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.api.models.timetable.Stop;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.models.LineAlternative;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteStopsFragment extends BaseFragment {

    private Transition transition = DEFAULT_TRANSITION;

    private TextView title;
    private ImageView icon;
    private LinearLayout contentLayout;
    private TextView firstStopText;
    private TextView secondStopText;
    private GridView stationGrid;
    private Spinner alternativeSpinner;

    /**
     * Each Stop is one alternative of the route. stops and reverseStops are read at the same
     * index, so one index selects an alternative in both directions.
     */
    private List<Stop> stops;
    private List<Stop> reverseStops;
    /**
     * Holds forward and reverse stations interleaved, with null filling the cells of the shorter
     * direction.
     */
    private ArrayList<Station> gridStations;
    private List<LineAlternative> alternatives;
    private RouteAlternativeSelectionAdapter alternativeAdapter;
    private StationGridAdapter gridAdapter;

    private Route route;
    private SmartCity2TimeTable timeTable;

    private int selectedIndex = 0;
    /**
     * Null means the current time is used when loading.
     */
    private Date selectedDeparture = null;

    public RouteStopsFragment() {
    }

    public static RouteStopsFragment newInstance(Bundle args) {
        RouteStopsFragment fragment = new RouteStopsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RouteStopsFragment newInstance(Route route) {
        return newInstance(route, null);
    }

    public static RouteStopsFragment newInstance(Route route, Date selectedDeparture) {
        Bundle args = new Bundle();
        args.putParcelable("route", route);
        // The value -1 marks an absent departure in the bundle.
        args.putLong("selected_departure_time", (selectedDeparture == null) ? -1 : selectedDeparture.getTime());

        return newInstance(args);
    }

    public static void show(FragmentActivity activity, Route route) {
        BaseFragment.show(activity, newInstance(route), true, false);
    }

    public static void show(FragmentActivity activity, Route route, Date selectedDeparture) {
        BaseFragment.show(activity, newInstance(route, selectedDeparture), true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            route = (Route) arguments.get("route");
            // A bundle that lacks the key gives 0 from getLong, which becomes a Date at the epoch
            // rather than null.
            selectedDeparture = (arguments.getLong("selected_departure_time") == -1) ? null : new Date(arguments.getLong("selected_departure_time"));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment gets no view.
        if (container == null) {
            return null;
        }

        // The language is applied before inflating, so the layout is built after the switch.
        LanguageManager.getInstance(getActivity()).applyLanguage();

        contentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_route_stops, container, false);

        firstStopText = (TextView) contentLayout.findViewById(R.id.firstDirectionText);
        firstStopText.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));

        secondStopText = (TextView) contentLayout.findViewById(R.id.secondDirectionText);
        secondStopText.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));

        stationGrid = (GridView) contentLayout.findViewById(R.id.stationGrid);
        stationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Station station = (Station) stationGrid.getItemAtPosition(position);
                // Even cells belong to the forward column and odd cells to the reverse column. For
                // example, position 5 is row 2 of the reverse direction, giving dirIndex 1. A null
                // station is a padding cell, and tapping it does nothing.
                int dirIndex = (position % 2 == 0) ? 0 : 1;

                if (station != null) {
                    List<Station> dirStations = (position % 2 == 0 ? stops : reverseStops).get(selectedIndex).getStations();
                    openStation(station, dirIndex, dirStations);
                }
            }
        });

        return contentLayout;
    }

    private void showStop(int index) {
        // Both lists are null only after a load that returned nothing. The dialog text depends on
        // the timetable status, and both the button and a cancel leave the screen.
        if (stops == null && reverseStops == null) {
            String message;
            if (timeTable.getStatus().equals("ZERO_RESULTS")) {
                message = getString(R.string.route_no_stops);
            } else {
                message = getString(R.string.timetable_load_error) + "\n" + timeTable.getStatus();
            }

            MaterialDialog.Builder builder = AppUtils.createDialog(getActivity());
            builder.title(route.getShortName());
            builder.content(message);
            builder.positiveText(R.string.back);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The activity is checked because the dialog can still be answered after the
                    // fragment has been detached.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
            builder.show();
            return;
        }

        Stop stop = null;
        // An index past the end of a list leaves that direction null, so its column and heading
        // stay empty.
        if (stops != null && stops.size() > index) {
            stop = stops.get(index);
        }
        Stop reverseStop = null;
        if (reverseStops != null && reverseStops.size() > index) {
            reverseStop = reverseStops.get(index);
        }

        // The cells are rebuilt on the first call and whenever the index changes. For example,
        // forward A, B, C and reverse X, Y give A, X, B, Y, C, null: six cells in three rows.
        if (gridStations == null || index != selectedIndex) {
            gridStations = new ArrayList<>();
            int forwardStopCount = (stop == null) ? 0 : stop.getStations().size();
            int reverseStopCount = (reverseStop == null) ? 0 : reverseStop.getStations().size();
            // Two columns: forward direction in even cells, reverse direction in odd cells
            for (int i = 0, length = Math.max(forwardStopCount, reverseStopCount); i < length; i++) {
                if (i < forwardStopCount) {
                    gridStations.add(stop.getStations().get(i));
                } else {
                    gridStations.add(null);
                }

                if (i < reverseStopCount) {
                    gridStations.add(reverseStop.getStations().get(i));
                } else {
                    gridStations.add(null);
                }
            }
        }


        // The first call creates the adapter and attaches it on the UI thread with a fade-in.
        // Later calls only swap its items.
        if (gridAdapter == null) {
            gridAdapter = new StationGridAdapter(getActivity(), gridStations);
            uiRunner.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    stationGrid.setAdapter(gridAdapter);
                    uiRunner.animate(stationGrid, AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_list));
                }
            });
        } else {
            gridAdapter.setItems(gridStations);
        }

        firstStopText.setText((stop == null) ? "" : stop.toString());
        secondStopText.setText((reverseStop == null ? "" : reverseStop.toString()));

        // The index is stored last, so the check above compares against the previously shown
        // alternative.
        selectedIndex = index;
    }

    private void openStation(Station station, int dirIndex, List<Station> dirStations) {
        // The schedule screen receives the route, the tapped station, its direction, the chosen
        // alternative and the departure time.
        RouteScheduleFragment.start(getActivity(), route, station, dirIndex, selectedIndex, selectedDeparture);
    }

    @Override
    public void onControlLayoutReady(ControlLayout controlLayout) {
        HeaderPanel headerPanel = controlLayout.findControlBox(HeaderPanel.class);
        if (headerPanel != null && route != null) {
            // Top padding equal to the header height keeps the grid from starting underneath the
            // header panel.
            int headerHeight = headerPanel.getHeight();
            contentLayout.setPadding(contentLayout.getPaddingLeft(), headerHeight, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());

            View headerView = headerPanel.getView();
            icon = (ImageView) headerView.findViewById(R.id.icon);
            icon.setImageDrawable(SmartCity2Resource.getNewIconDrawable(getActivity(), route.getTypeNormalized()));

            title = (TextView) headerView.findViewById(R.id.routeShortName);
            title.setTypeface(StorageManager.getInstance(getActivity()).getTypeface("OpenSans-Regular.ttf"));
            title.setText(route.getShortName());

            alternativeSpinner = (Spinner) headerView.findViewById(R.id.alternativeSpinner);
            // The spinner stays disabled until the alternatives exist and number more than two.
            alternativeSpinner.setEnabled(hasAlternatives());
            alternativeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LineAlternative alternative = (LineAlternative) alternativeSpinner.getItemAtPosition(position);
                    // Entries with a negative index are ignored.
                    if (alternative != null && alternative.getIndex() >= 0) {
                        route.setSelectedStopDescription(alternative.toString());
                        // The setSelection call in buildAlternatives fires this listener with the
                        // current index, which is why the grid is redrawn only when the index
                        // differs.
                        if (selectedIndex != alternative.getIndex()) {
                            showStop(alternative.getIndex());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            loadStops();
        }
    }

    @Override
    public Transition getTransition() {
        return transition;
    }

    @Override
    public List<BaseScreen> getScreens() {
        List<BaseScreen> screens = new ArrayList<BaseScreen>();
        // This HeaderPanel is the one that onControlLayoutReady later finds and fills in.
        screens.add(new HeaderPanel(getActivity()));
        return screens;
    }

    @Override
    public void onHidden() {
    }

    private boolean hasAlternatives() {
        // The count includes the title entry, so a title plus one alternative (size 2) keeps the
        // spinner disabled.
        return (alternatives != null && alternatives.size() > 2);
    }

    private void buildAlternatives() {
        List<Stop> source;

        if (stops != null && reverseStops != null) {
            // The longer list supplies the entries so that every alternative of either direction
            // appears. On a tie, the forward list is used.
            source = (stops.size() >= reverseStops.size() ? stops : reverseStops);
        } else {
            source = (stops == null ? reverseStops : stops);
        }
        alternatives = new ArrayList<>();
        boolean hasContent = (source != null && !source.isEmpty());
        if (hasContent) {
            int i = 0;
            alternatives.add(new LineAlternative.Title(getString(R.string.route_alternatives_title)));
            for (Stop stop : source) {
                alternatives.add(new LineAlternative(i, stop.toString()));
                i++;
            }
        } else {
            // Without stops there is a single entry, the route description, with no title, so no
            // selection is set below.
            alternatives.add(new LineAlternative(0, route.getDescription()));
        }

        // An adapter already attached to the spinner is reused and given the new entries.
        alternativeAdapter = (RouteAlternativeSelectionAdapter) alternativeSpinner.getAdapter();
        if (alternativeAdapter == null) {
            alternativeAdapter = new RouteAlternativeSelectionAdapter(getActivity(), alternatives);
            uiRunner.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    alternativeSpinner.setAdapter(alternativeAdapter);
                    alternativeSpinner.setEnabled(hasAlternatives());
                    uiRunner.animate(alternativeSpinner, AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_list));
                }
            });
        } else {
            alternativeAdapter.setItems(alternatives);
        }

        // The first spinner entry is the title, so alternatives start at position 1
        if (hasContent) {
            alternativeSpinner.setSelection(selectedIndex + 1, true);
        }
        alternativeSpinner.setEnabled(hasAlternatives());
    }

    private void loadStops() {
        // Lists kept from an earlier load are reused, so only the spinner is rebuilt and no new
        // load starts.
        if (stops != null || reverseStops != null) {
            buildAlternatives();
            return;
        }

        long departureInMillis = (selectedDeparture == null ? System.currentTimeMillis() : selectedDeparture.getTime());

        // Stops are read through the offline executor built from the app's config.
        timeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));

        timeTable.setOnSmartCityListener(new SmartCityListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onSuccess() {
                // If the fragment has no activity, the results are dropped and the lists stay
                // null, so a later loadStops call loads again.
                if (getActivity() != null) {
                    // Both lists are assigned before the UI runnable is posted, since
                    // buildAlternatives and showStop read them there.
                    stops = timeTable.getStops();
                    reverseStops = timeTable.getStopsInReverseDirection();
                    uiRunner.runOnUiThread(RouteStopsFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is built first, then the grid is drawn for the current
                            // selectedIndex, which starts at 0.
                            buildAlternatives();
                            showStop(selectedIndex);
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        // Both directions are requested together for the route id at the chosen departure time.
        timeTable.startLoadStopListTwoDirection(route.getId(), departureInMillis);
    }
}
