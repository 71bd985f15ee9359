/*
 * Shows a list of routes loaded from an offline timetable and narrows it by a line number typed
 * into a filter control. When the activity is created, the fragment builds the timetable if needed
 * and loads routes. It reuses an existing list, or loads asynchronously once a timetable file
 * exists; the listener fills the list on success or shows a toast on error. Filtering is driven by
 * a listener on the control layout's LineFilter, registered when the layout is ready and removed
 * when the fragment is hidden. Tapping a route opens its stops.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.LineAdapter;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.controls.ControlLayout;
import hu.elsato.mobile.smartcity.views.LineFilter;

import java.util.ArrayList;
import java.util.List;

public class RouteListFragment extends BaseFragment
{
	public LineFilter lineFilter;
	public LineAdapter adapter;
	public ListView listView;
	public ArrayList<Route> routes;
	public Transition transition = DEFAULT_TRANSITION;
	public ArrayList<BaseScreen> items = new ArrayList<BaseScreen>();
	public SmartCity2TimeTable timeTable;
	public Animation animation;

	public LineFilter.NumberChangeListener filterListener = new LineFilter.NumberChangeListener()
	{
		@Override
		public void onNumberCleared()
		{
			// Clearing the number leaves the screen by a back press, skipped when the activity is
			// gone or already finishing.
			if (getActivity() != null && !getActivity().isFinishing())
				getActivity().onBackPressed();
		}

		@Override
		public void onNumberChanged(String filter)
		{
			if (getActivity() != null) applyNumberFilter();
		}
	};

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// The clicked row's Route comes from the list's adapter, and a null item is ignored.
			Route route = (Route) listView.getItemAtPosition(position);
			if (route != null)
			{
				showRouteStops(route);
			}
		}
	};

	public static void show(FragmentActivity activity)
	{
		BaseFragment.show(activity, new RouteListFragment(), true, false);
	}

	@Override
	public void onControlLayoutReady(ControlLayout controlLayout)
	{
		this.lineFilter = (LineFilter) controlLayout.findViewById(R.id.lineFilter);

		if (this.lineFilter != null) this.lineFilter.addListener(this.filterListener);

		// If routes are already shown, applies any number already present in the filter.
		if (adapter != null) applyNumberFilter();

		BaseScreen filterScreen = controlLayout.findControlBox(FilterScreen.class);

		if (filterScreen != null) {
			// Keep the list clear of the status bar on top and of the filter screen at the bottom.
			int topPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? AppUtils.getStatusBarHeight(getActivity()) : 0;
			this.listView.setClipToPadding(false);
			// The bottom padding equals the filter screen's height, and clipToPadding false lets
			// rows scroll under that area instead of being cut off.
			this.listView.setPadding(this.listView.getPaddingLeft(), topPadding, this.listView.getPaddingRight(), filterScreen.getHeight());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				controlLayout.setStatusBarTintEnabled(false);
		}
	}

	@Override
	public Transition getTransition()
	{
		return this.transition;
	}
	
	@Override
	public List<BaseScreen> getScreens()
	{
		// The list is rebuilt on every call, so it holds exactly one new FilterScreen each time.
		items.clear();

		FilterScreen screen = new FilterScreen(getActivity());
		items.add(screen);
		return items;
	}

	@Override
	public void onHidden()
	{
		if (lineFilter != null)
			lineFilter.removeListener(this.filterListener);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			controlLayout.setStatusBarTintEnabled(true);
	}

	public final void applyNumberFilter()
	{

		String numberValue = null;

		if (lineFilter != null)
		{
			numberValue = lineFilter.getNumberValue();
		}

		// An empty or absent number leaves the adapter's current filter as it is; it does not
		// clear it.
		if (numberValue != null && numberValue.length() > 0 && adapter != null)
		{
			adapter.filterByNumber(numberValue);
		}
	}

	public final void loadRoutes()
	{
		if (routes == null || routes.isEmpty())
		{
			// Without a stored timetable file nothing loads, and the list stays empty.
			if (!UpdateManager.getInstance(getContext()).hasFile("timetable"))
				return;

			timeTable.setOnSmartCityListener(new SmartCityListener()
			{
				@Override
				public void onStarted()
				{

				}

				@Override
				public void onSuccess()
				{
					// The callback may arrive after the fragment is detached, so a null activity
					// skips the update.
					if (getActivity() != null)
					{
						routes = timeTable.getRoutes();
						populateList();
					}
				}

				@Override
				public void onError(String s)
				{
					if (getActivity() != null)
						Toast.makeText(getActivity(), getString(R.string.timetable_load_error) + "\n" + s, Toast.LENGTH_LONG).show();
				}
			});

			// Loading is keyed to the current time in milliseconds.
			timeTable.startLoadRoutes(System.currentTimeMillis());

		}
		else populateList();

	}

	public final void populateList()
	{
		// A null route list with a timetable status shows that status as an error and stops; with
		// no status, the code continues to the adapter step.
		if (routes == null) 
		{
			if(timeTable.getStatus() != null)
			{
				String errorMessage = getString(R.string.timetable_load_error) + "\n" + timeTable.getStatus();
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The first fill creates the adapter and plays the fade-in layout animation, loaded once
		// and reused; later fills only swap the items.
		if (adapter == null)
		{
			adapter = new LineAdapter(routes);
			listView.setAdapter(adapter);

			if (animation == null)
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_list);

			UiRunner.runLayoutAnimation(listView,animation);
		}
		else
		{
			adapter.setItems(routes);
		}

		applyNumberFilter();
	}

	public final void showRouteStops(Route route)
	{
		RouteStopsFragment.show(getActivity(), route);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Created once per fragment instance and reused on later calls.
		if (timeTable == null)
		{
			timeTable=new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(requireContext())));
		}

		loadRoutes();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no container there is nothing to attach to, so no view is created.
		if (container == null)
		{
			return null;
		}

		LanguageManager.getInstance(getActivity()).applyLanguage();

		listView = (ListView) inflater.inflate(R.layout.fragment_route_list, container, false);

		listView.setOnItemClickListener(itemClickListener);
		return listView;
	}
}
