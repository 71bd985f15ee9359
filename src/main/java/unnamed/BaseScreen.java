/*
 * Provides the common base for a screen: its id, host activity, side, anchor view, enter and exit
 * animations, and shared managers gathered from their singletons. Subclasses supply the view
 * through getView, which the height, visibility, show and hide helpers all read.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import hu.elsato.mobile.smartcity.R;

/**
 * Base for a screen with an id, a host activity and a side to sit on; two screens count as equal
 * when their ids match.
 */
public abstract class BaseScreen {
    public int id;
    public FragmentActivity activity;
    public Context context;
    public Animation enterAnimation;
    public Animation exitAnimation;
    public boolean active;
    public int side = 0;
    public int anchorViewId = View.NO_ID;

    public int cachedHeight;
    public ConfigManager configManager;
    public StorageManager storage;

    public Analytics analytics;

    /**
     * Casting the context to FragmentActivity means the context must be one, or a
     * ClassCastException is thrown.
     */
    public BaseScreen(Context context, int id, int side) {
        this.id = id;
        this.side = side;
        this.context = context;
        this.activity = (FragmentActivity) context;
        this.enterAnimation = AnimationUtils.loadAnimation(context, R.anim.control_box_in);
        // Setting ZORDER_TOP makes the screen draw above other content while the animation runs.
        enterAnimation.setZAdjustment(Animation.ZORDER_TOP);
        this.exitAnimation = AnimationUtils.loadAnimation(context, R.anim.control_box_out);
        exitAnimation.setZAdjustment(Animation.ZORDER_TOP);

        configManager = ConfigManager.getInstance();
        storage = StorageManager.getInstance(context);
        analytics = Analytics.getInstance(context);
    }
    public abstract void onRemove(Bundle data);
    public abstract void onPrepare(Bundle params);
    public abstract View getView();

    public Context getContext() {
        return context;
    }

    public void setAnchorViewId(int anchorViewId) {
        this.anchorViewId = anchorViewId;
    }

    /**
     * The argument must be non-null, since its id is read directly. Equality uses only the ids, so
     * two different instances with id 5 are equal.
     */
    public boolean isSameAs(BaseScreen screen) {
        return (screen.getId() == id);
    }
    public FragmentActivity getActivity() {
        return activity;
    }
    public int getId() {
        return id;
    }
    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check makes a null or non-screen argument return false before isSameAs
        // can dereference it.
        if (o instanceof BaseScreen) {
            return isSameAs((BaseScreen) o);
        } else {
            return false;
        }
    }
    public Animation getExitAnimation() {
        return exitAnimation;
    }
    public int getAnchorViewId() {
        return anchorViewId;
    }

    public int getSide() {
        return side;
    }

    // Returns the cached height of the view, measuring it when not yet known.
    public int getHeight() {
        // A zero or negative result is never kept, so a view that still measures as zero gets
        // measured again on the next call.
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        View view = getView();
        cachedHeight = view.getMeasuredHeight();
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        // A fixed size in the layout params becomes an exact measure spec. Match or wrap sizes
        // measure with no bound, as does a view with no params (measure(0, 0)).
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.measure(0, 0);
        } else {
            view.measure(ViewGroup.getChildMeasureSpec(0, 0, params.width), ViewGroup.getChildMeasureSpec(0, 0, params.height));
        }
        cachedHeight = view.getMeasuredHeight();
        return cachedHeight;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return getView().getVisibility() == View.VISIBLE;
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        getView().setVisibility(View.GONE);
    }
}
