/*
 * Shows a list of transit routes as clickable chips that wrap across rows through the WrapLayout
 * base class, or a single text message in their place. setRoutes compares the new list with the
 * stored one through isRoutesChanged, rebuilds the children with addRoute only when that check
 * passes, and then stores the list. Each chip carries its Route as the view tag, and onClick hands
 * it to the listener set through setOnRouteItemClickListener. All children share one margin-only
 * layout params object built by initChildParams when the view is constructed.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.resources.SmartCity2Resource;

import java.util.List;

import unnamed.StorageManager;

public class VehicleContainer extends WrapLayout implements View.OnClickListener {

    /**
     * Stays null until setOnRouteItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    public OnRouteItemClickListener itemClickListener;
    public List<Route> routes;
    /**
     * One instance is shared by every child, so changing its margins changes the spacing of all
     * chips and of the message view.
     */
    public WrapLayout.LayoutParams childLayoutParams;

    public VehicleContainer(Context context) {
        super(context);
        initChildParams();
    }

    public VehicleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildParams();
    }

    public VehicleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildParams();
    }

    public final void addRoute(Route route) {
        // Inflated with no parent, so the layout params are set by hand below.
        TextView routeTextView = (TextView) View.inflate(getContext(), R.layout.route_textview, null);
        Typeface typeface = StorageManager.getInstance(getContext()).getTypeface("OpenSans-Regular.ttf");
        routeTextView.setTypeface(typeface);
        routeTextView.setCompoundDrawables(SmartCity2Resource.getIconDrawable(getContext(), route.getTypeNormalized()), null, null, null);
        routeTextView.setText(route.getShortName());
        routeTextView.setOnClickListener(this);
        routeTextView.setLayoutParams(childLayoutParams);
        // The tag is how onClick gets the Route back, so the cast there relies on this line.
        routeTextView.setTag(route);
        // Index 0 puts each new chip in front of the earlier ones, so routes [A, B, C] show as C,
        // B, A. Passing true skips a layout request for each child; setRoutes asks for one layout
        // after the loop, and WrapLayout's override still sets needsLayout so the rows are
        // rebuilt.
        addViewInLayout(routeTextView, 0, childLayoutParams, true);
    }

    // Returns false as soon as a new route is not part of the current list.
    public final boolean isRoutesChanged(List<Route> routes) {
        // When exactly one of the two lists is null, the result is true.
        if (this.routes == null && routes != null) {
            return true;
        } else if (this.routes != null && routes == null) {
            return true;
        } else if (routes != null) {
            for (Route route : routes) {
                if (!this.routes.contains(route)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void initChildParams() {
        childLayoutParams = new WrapLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int smallMargin = getContext().getResources().getDimensionPixelSize(R.dimen.smallMargin);
        childLayoutParams.bottomMargin = smallMargin;
        childLayoutParams.rightMargin = smallMargin;
        childLayoutParams.topMargin = smallMargin;
        childLayoutParams.leftMargin = smallMargin;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onRouteItemClick(view, (Route) view.getTag());
        }
    }

    public void setMessage(int res) {
        // removeAllViews requests a layout, unlike the InLayout variant used in setRoutes. The
        // stored routes field is left unchanged.
        removeAllViews();
        TextView messageTextView = (TextView) View.inflate(getContext(), R.layout.route_massage_textview, null);
        messageTextView.setText(res);
        addViewInLayout(messageTextView, 0, childLayoutParams, true);
    }

    public void setOnRouteItemClickListener(OnRouteItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRoutes(List<Route> routes) {
        if (isRoutesChanged(routes)) {
            removeAllViewsInLayout();
            if (routes != null) {
                for (Route route : routes) {
                    addRoute(route);
                }
            }
            requestLayout();
        }
        // The list is stored even when no rebuild happened, so the next call compares against this
        // list.
        this.routes = routes;
    }

    public interface OnRouteItemClickListener {
        void onRouteItemClick(View v, Route route);
    }
}
