/*
 * Shows one point of interest as a sliding-up panel: a header with the name and an expand handle,
 * and a list of rows built from the POI's tags. getView inflates the panel and wires its listeners
 * only on the first call, but rebuilds the rows on every call. Tapping a row opens its URL through
 * a view intent, except the route row, which goes to the PoiSelectListener when one is set. The
 * slide listener swaps the handle icon on expand and collapse, and tells PanelActions when the
 * slide offset crosses 0.33.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.POIDatasheetAdapter;
import hu.elsato.mobile.smartcity.api.models.poi.POI;
import hu.elsato.mobile.smartcity.models.poi.POIResultAction;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionCall;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionEmail;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionRouteplan;
import hu.elsato.mobile.smartcity.models.poi.POIResultActionSkype;
import hu.elsato.mobile.smartcity.models.poi.POIResultBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiDatasheetPanel extends BaseScreen {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface PanelActions {
        /**
         * Called when the handle is tapped while the panel is neither expanded nor anchored; the
         * panel does not expand itself in that case.
         */
        void onPanelTapped();
        /**
         * Called once when the slide offset falls below 0.33; onPanelShown is called once when it
         * rises back above.
         */
        void onPanelHidden();
        void onPanelShown();
    }

    public interface PoiSelectListener {
        /**
         * Receives the shown POI when the route row is tapped.
         */
        void onPoiSelected(POI poi);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FIELDS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public SlidingUpPanelLayout slidingPanel;
    public TextView nameView;
    public ImageView expandIcon;
    public ListView actionList;
    public View headerView;
    public PanelActions panelActions;
    public PoiSelectListener selectListener;

    /**
     * May be null, in which case populateActions leaves the name and rows untouched.
     */
    public POI poi;
    /**
     * Created by the first populateActions call and reused later, so the list keeps one adapter.
     */
    public POIDatasheetAdapter adapter;

    public ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Fixed at construction to 66% of the decor view height, truncated; a 1920-pixel decor view
     * gives 1267. It is 0 if the activity is null or its decor view has not been laid out yet.
     */
    public int panelHeight;
    /**
     * Records which PanelActions callback fired last, so hidden and shown alternate.
     */
    public boolean panelHidden = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public PoiDatasheetPanel(FragmentActivity activity, POI poi) {
        super(activity, 5000, 3);
        this.poi = poi;

        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);

        computeDecorHeight(getActivity());
        panelHeight = computeExpandedHeight(getActivity());

        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
    }

    public void setSelectListener(PoiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setPanelActions(PanelActions panelActions) {
        this.panelActions = panelActions;
    }

    /**
     * Returns true only when the panel was expanded or anchored and a collapse was requested, so a
     * caller can tell whether there was anything to collapse. It needs getView to have run, since
     * slidingPanel is null before that.
     */
    public boolean collapsePanel() {

        if (isExpanded()) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
            return true;
        }

        return false;
    }

    /**
     * Anchored counts as expanded, so collapsePanel and the handle click both collapse an anchored
     * panel.
     */
    public boolean isExpanded() {
        return slidingPanel.getPanelState() == PanelState.EXPANDED
                || slidingPanel.getPanelState() == PanelState.ANCHORED;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPrepare(Bundle instanceState) {
    }

    @Override
    public void onRemove(Bundle instanceState) {
    }

    @Override
    public View getView() {
        // Inflated once; later calls return the same panel with its id, layout parameters and
        // slide listener already set.
        if (slidingPanel == null) {
            slidingPanel = (SlidingUpPanelLayout) View.inflate(getContext(), R.layout.expanda_silding_poi, null);

            slidingPanel.setId(getId());
            slidingPanel.setLayoutParams(layoutParams);

            slidingPanel.addPanelSlideListener(panelSlideListener);
        }

        if (headerView == null) {
            headerView = slidingPanel.findViewById(R.id.panel_header);

            nameView = (TextView) headerView.findViewById(R.id.poi_name);
            nameView.setTypeface(storage.getTypeface("OpenSans-Bold.ttf"));

            expandIcon = (ImageView) headerView.findViewById(R.id.expand_handle);
            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An expanded or anchored panel is collapsed directly; otherwise the tap is
                    // only passed on, and without PanelActions it does nothing.
                    if (isExpanded()) {
                        slidingPanel.setPanelState(PanelState.COLLAPSED);
                    } else if (panelActions != null) {
                        panelActions.onPanelTapped();
                    }
                }
            });
        }

        if (actionList == null) {
            actionList = (ListView) slidingPanel.findViewById(R.id.action_list);
            actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Plain information rows do nothing here.
                    POIResultBase action = (POIResultBase) actionList.getItemAtPosition(position);

                    // Route items go to the listener if one is set, otherwise open their URL
                    if (action instanceof POIResultActionRouteplan) {
                        if (selectListener != null) {
                            selectListener.onPoiSelected(poi);
                        } else {
                            openAction((POIResultAction) action);
                        }
                    } else if (action instanceof POIResultAction) {
                        // Website, email, phone and Skype rows open their URL
                        openAction((POIResultAction) action);
                    }
                }
            });
        }

        // Runs on every call, so reattaching the view refreshes the name and rows from the current
        // poi.
        populateActions();

        return slidingPanel;
    }

    public SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.SimplePanelSlideListener() {

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
            super.onPanelStateChanged(panel, previousState, newState);

            // Other states, such as anchored or dragging, leave the icon as it was.
            if (newState == PanelState.EXPANDED) {
                expandIcon.setImageResource(R.drawable.ic_panel_collapse);
            } else if (newState == PanelState.COLLAPSED) {
                expandIcon.setImageResource(R.drawable.ic_panel_expand);
            }
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {

            // Without PanelActions panelHidden never changes, so once a listener is set the first
            // crossing is judged from its last value.
            if (panelActions != null) {
                // panelHidden is true after onPanelHidden and false after onPanelShown, so each
                // callback fires once per crossing of 0.33; an offset of exactly 0.33 triggers
                // neither.
                if (!panelHidden && slideOffset < 0.33f) {
                    panelActions.onPanelHidden();
                    panelHidden = true;
                } else if (panelHidden && slideOffset > 0.33f) {
                    panelActions.onPanelShown();
                    panelHidden = false;
                }
            }
        }
    };

    public final void openAction(POIResultAction action) {

        if (action == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(action.getActionUrl()));
            // Needed for startActivity to succeed when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.desc_no_poi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs nameView and actionList from getView. Rows follow a fixed order, whatever the order of
     * the tag map: the route row comes first and is always present. Then come website, email,
     * phone, Skype and the two plain rows type and d, each only if its tag key exists. For tags
     * holding only phone and email, the list is route, email, phone.
     */
    public final void populateActions() {

        if (poi != null) {
            nameView.setText(poi.getName());

            HashMap<String, String> tags = poi.getTags();
            List<POIResultBase> items = new ArrayList<POIResultBase>();

            items.add(new POIResultActionRouteplan(getContext().getString(R.string.desc_route), poi.getLocation()));

            // Tag values are passed on unchanged; a key present with a null value still adds a
            // row.
            if (tags.containsKey("itthonurl")) {
                items.add(new POIResultAction(R.drawable.ic_poi_action_website, getContext().getString(R.string.desc_visit), tags.get("itthonurl")));
            }
            if (tags.containsKey("email")) {
                items.add(new POIResultActionEmail(getContext().getString(R.string.desc_send_email), tags.get("email")));
            }
            if (tags.containsKey("phone")) {
                items.add(new POIResultActionCall(getContext().getString(R.string.desc_call), tags.get("phone")));
            }
            if (tags.containsKey("skype")) {
                items.add(new POIResultActionSkype(getContext().getString(R.string.desc_skype), tags.get("skype")));
            }
            if (tags.containsKey("type")) {
                items.add(new POIResultBase("type", tags.get("type")));
            }
            if (tags.containsKey("d")) {
                items.add(new POIResultBase("d", tags.get("d")));
            }

            if (adapter == null) {
                adapter = new POIDatasheetAdapter(items);
                actionList.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Returns 0 for a null activity, otherwise the decor view's current height in pixels.
     */
    public static int computeDecorHeight(FragmentActivity activity) {
        if (activity == null) {
            return 0;
        }

        return activity.getWindow().getDecorView().getHeight();
    }

    public static int computeExpandedHeight(FragmentActivity activity) {
        if (activity == null) {
            return 0;
        }

        // The cast truncates toward zero: 1000 * 0.66 gives 660, and 1001 gives 660.66 and so 660.
        return (int) (activity.getWindow().getDecorView().getHeight() * 0.66f);
    }
}
