/*
 * Pager adapter with one page per candidate route. Each page is a ListView of that route's legs,
 * backed by PlannerResultAdapter, and taps on its rows go to OnRouteClickListener. getView builds
 * the matching indicator item, which shows the time range, total duration and a line of inline
 * transport icons. labels, dividerPaint and fontLoader are static, so they are created by the
 * first constructor and shared by all instances afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.PlannerResultAdapter;
import hu.elsato.mobile.smartcity.api.SmartCity2Formatter;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.PlannerResultWalking;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.ArrayList;
import java.util.List;

public class RouteListPagerAdapter extends IndicatorAdapter implements AdapterView.OnItemClickListener {

    public interface OnRouteClickListener {
        void onRouteClick(PlannerResultBase route);
    }

    /**
     * Loaded from the first instance's resources and not reloaded by later instances.
     */
    public static String[] labels;
    public static StorageManager fontLoader;

    public ArrayList<List<PlannerResultBase>> routes;
    public Context context;
    public Resources resources;
    public PlannerResultAdapter.TransitTimeClickListener transitTimeListener;
    public OnRouteClickListener itemClickListener;
    public ViewGroup.LayoutParams layoutParams;

    /**
     * Pixel height of each indicator item, taken from the standard spacing dimension.
     */
    public int itemHeight          = 0;
    public static Paint dividerPaint;

    public RouteListPagerAdapter(Context context, ArrayList<List<PlannerResultBase>> routes) {
        super();
        this.context = context;
        resources = context.getResources();
        this.routes = routes;
        itemHeight = resources.getDimensionPixelOffset(R.dimen.standard_spacing);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

        if (labels == null) {
            labels = resources.getStringArray(R.array.datetime_labels);
        }

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.parseColor("#555555"));
        }

        if (fontLoader == null) {
            fontLoader = StorageManager.getInstance(context);
        }
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A null route yields an empty indicator item.
        View view = View.inflate(context, R.layout.overlay_indicator_item, null);
        view.setLayoutParams(layoutParams);

        final List<PlannerResultBase> route = routes.get(position);
        if (route != null) {
            final int count = route.size();
            // Runs from the first leg's departure to the last leg's arrival; it is null for a
            // route without legs.
            String timeRange = count == 0 ? null : route.get(0).getDepartureDateFormatted() + " - " + route.get(count -1).getArrivalDateFormatted();

            StringBuilder routeDescBuilder = new StringBuilder();
            int index = 0;
            for (PlannerResultBase result : route) {
                if (result instanceof PlannerResultTransit) {
                    PlannerResultTransit transitResult = (PlannerResultTransit) result;
                    routeDescBuilder.append("<img src='")
                            .append(index)
                            .append("' />")
                            .append(transitResult.getLine().getShortName())
                            .append(" ");
                } else if (result instanceof PlannerResultWalking) {
                    // Walks of 300 seconds or less get no icon, unless the walk is the whole
                    // route.
                    if (result.getDuration() > 300 || count == 1) {
                        routeDescBuilder.append("<img src='")
                                .append(index)
                                .append("' /> ");
                    }
                }
                // Incremented for skipped legs too, so every src stays equal to its leg's position
                // in the list.
                index++;
            }

            // A single leg uses its duration in seconds times 1000. Otherwise it is last arrival
            // minus first departure in milliseconds: 10:00 to 10:45 gives 2,700,000.
            long duration = count == 1 ? route.get(0).getDuration() * 1000 : route.get(count - 1).getArrivalDate().getTime() - route.get(0).getDepartureDate().getTime();
            String durationText = SmartCity2Formatter.getDurationFormatWords(labels, duration, true, true);
            TextView timeTextView = view.findViewById(R.id.detailsTime);
            timeTextView.setTypeface(fontLoader.getTypeface("OpenSans-Light.ttf"));
            timeTextView.setText(timeRange);
            ((TextView)view.findViewById(R.id.detailsDuration)).setText(durationText);

            TextView routeDescription = view.findViewById(R.id.routeInfo);
            routeDescription.setTypeface(fontLoader.getTypeface("OpenSans-Regular.ttf"));

            routeDescription.setText(Html.fromHtml(routeDescBuilder.toString().trim(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int position = Integer.parseInt(source);
                    return SmartCity2Resource.getLineTypeIconInSize(context, route.get(position).getLineType());
                }
            }, null));
        }

        return view;
    }

    @Override
    public Paint getDividerPaint(int position, int currentPage) {
        // The shared Paint is mutated on each call: alpha 0 hides the current page's divider, and
        // the others get 64 of 255.
        dividerPaint.setAlpha(position == currentPage ? 0 : 64);
        return dividerPaint;
    }

    /**
     * Read only when a page's adapter is created, so it must be set before pages are instantiated
     * to reach them.
     */
    public void setTransitTimeListener(PlannerResultAdapter.TransitTimeClickListener transitTimeListener) {
        this.transitTimeListener = transitTimeListener;
    }

    /**
     * notifyDataSetChanged makes the pager query getCount again.
     */
    public void setRoutes(ArrayList<List<PlannerResultBase>> routes) {
        this.routes = routes;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(OnRouteClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
        container.removeView((View) o);
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, int position) {
        // Each page is a freshly inflated ListView added to the pager, and the view itself is
        // returned as the page key.
        ListView listView = (ListView) View.inflate(context, R.layout.dummy_pager_item, null);
        listView.setOnItemClickListener(this);
        // Tagged with its position, so scrollToPage finds the current page among the pager's children.
        listView.setTag(position);

        // On KitKat and later, top padding grows by the status bar height plus 5 dp to keep rows
        // below the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.setPadding(
                listView.getPaddingLeft(),
                listView.getPaddingTop() + AppUtils.getStatusBarHeight(parent.getContext()) + AppUtils.dpToPx(parent.getContext(), 5),
                listView.getPaddingRight(),
                listView.getPaddingBottom()
            );
        }
        // Reuses an adapter the inflated list already has; otherwise it creates one with the
        // current transitTimeListener.
        PlannerResultAdapter resultAdapter = (PlannerResultAdapter) listView.getAdapter();
        if (resultAdapter == null) {
            resultAdapter = new PlannerResultAdapter(context, routes.get(position));
            resultAdapter.setOnTransitTimeClickListener(transitTimeListener);
            listView.setAdapter(resultAdapter);
        } else {
            resultAdapter.setRoute(routes.get(position));
        }

        parent.addView(listView);
        return listView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Matches because instantiateItem returns the page view itself as its key.
        return view == o;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Forwards the tapped row's leg; null items, or a missing listener, are ignored.
        PlannerResultBase result = (PlannerResultBase) adapterView.getItemAtPosition(position);
        if (result != null && itemClickListener != null) {
            itemClickListener.onRouteClick(result);
        }
    }
}
