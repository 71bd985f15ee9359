/*
 * Stacks screen boxes inside a RelativeLayout, placing each one against a parent edge or next to
 * an anchor view and animating it in and out through ConfigManager. Adding a box puts it into
 * controlBoxes at once, but removal takes it out of the list and the view tree only after its exit
 * animation ends. setControlBoxes and replaceControlBox are built on these two operations. The
 * change listener hears the current list after each enter or exit animation. On KITKAT and later
 * the layout also paints a translucent strip of status-bar height across its top.
 */
package hu.elsato.mobile.smartcity.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import hu.elsato.mobile.smartcity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseScreen;
import unnamed.ConfigManager;

public class ControlLayout extends RelativeLayout {
    /**
     * Shared by every instance and handed to each box's onPrepare when it is added and onRemove when
     * it is removed.
     */
    public static Bundle bundle = new Bundle();

    public interface OnControlChangeListener {
        void onControlChanged(ControlLayout layout, List<BaseScreen> currentControlBoxes);
    }

    /**
     * This is the live list: getCurrentControlBoxes returns this same object, so a caller that
     * edits it changes the layout's bookkeeping.
     */
    public ArrayList<BaseScreen> controlBoxes = new ArrayList<>();
    public ConfigManager animator;
    public OnControlChangeListener onControlChangeListener;
    public RelativeLayout.LayoutParams layoutParams;
    public BitmapDrawable statusBarBackground;

    public ControlLayout(Context context) {
        super(context);
        animator = ConfigManager.getInstance();
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initLayout();
    }

    public ControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ConfigManager.getInstance();
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initLayout();
    }

    public ControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator = ConfigManager.getInstance();
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initLayout();
    }

    /**
     * Null items and views that already have a parent are ignored, so a box is never attached
     * twice. Sides 1 to 4 mean top, right, bottom and left; any other side adds no placement
     * rule.
     */
    public void addControlBox(BaseScreen item) {
        if (item == null) {
            return;
        }

        long time = System.currentTimeMillis();
        final View view = item.getView();
        if (view.getParent() != null) {
            return;
        }

        // Each box gets a fresh params object, because the view keeps the params it is added with,
        // and reusing one object would share placement rules between children.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Without an anchor view (-1) the box sticks to a parent edge, otherwise it is placed next to the anchor
        if (item.getAnchorViewId() == View.NO_ID) {
            if (item.getSide() == 1) {
                layoutParams.addRule(ALIGN_PARENT_TOP);
            } else if (item.getSide() == 2) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
            } else if (item.getSide() == 3) {
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            } else if (item.getSide() == 4) {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
            }
        } else {
            if (item.getSide() == 1) {
                layoutParams.addRule(BELOW, item.getAnchorViewId());
            } else if (item.getSide() == 2) {
                layoutParams.addRule(LEFT_OF, item.getAnchorViewId());
            } else if (item.getSide() == 3) {
                layoutParams.addRule(ABOVE, item.getAnchorViewId());
            } else if (item.getSide() == 4) {
                layoutParams.addRule(RIGHT_OF, item.getAnchorViewId());
            }
        }

        // onPrepare runs before the view's params are read, so a box can set its own height and
        // margins there. They are copied only when the height is not WRAP_CONTENT: a height of 120
        // with margins of 8 replaces the default wrap height and zero margins, while a
        // wrap-content view keeps the defaults.
        item.onPrepare(bundle);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams != null && marginLayoutParams.height != LayoutParams.WRAP_CONTENT) {
            layoutParams.height = marginLayoutParams.height;
            layoutParams.leftMargin = marginLayoutParams.leftMargin;
            layoutParams.topMargin = marginLayoutParams.topMargin;
            layoutParams.rightMargin = marginLayoutParams.rightMargin;
            layoutParams.bottomMargin = marginLayoutParams.bottomMargin;
        }

        // Later children draw over earlier ones. An unanchored box whose enter animation asks for
        // ZORDER_TOP is therefore added last and appears above the others; any other box is
        // inserted at index 0 and drawn beneath them.
        if (item.getAnchorViewId() == View.NO_ID && item.getEnterAnimation().getZAdjustment() == Animation.ZORDER_TOP) {
            addView(view, layoutParams);
        } else {
            addView(view, 0, layoutParams);
        }

        animator.animate(view, item.getEnterAnimation());
        // Listeners hear of the addition only after the enter animation, by which time the item is
        // already in controlBoxes.
        animator.runAfterAnimation(view, new Runnable() {
            @Override
            public void run() {
                notifyControlChange(controlBoxes);
            }
        });

        controlBoxes.add(item);
    }

    /**
     * The match is on the exact runtime class, so a subclass instance is not returned when its
     * parent class is asked for. The first match in list order wins, and null entries are skipped.
     */
    public <T extends BaseScreen> T findControlBox(Class<T> clazz) {
        for (BaseScreen screen : controlBoxes) {
            if (screen == null) {
                continue;
            }
            if (screen.getClass() == clazz) {
                return clazz.cast(screen);
            }
        }
        return null;
    }

    public void removeControlBox(final BaseScreen item) {
        if (item == null) {
            return;
        }

        final View view = item.getView();
        // onRemove and the exit animation start at once, but the box stays in controlBoxes and in
        // the view tree until the animation ends. Until then findControlBox, hasActiveBox and
        // contains checks still see it. An item that is not in the list still gets onRemove and
        // the animation.
        item.onRemove(bundle);
        animator.animate(view, item.getExitAnimation());
        animator.runAfterAnimation(view, new Runnable() {
            @Override
            public void run() {
                controlBoxes.remove(item);
                removeView(view);
                notifyControlChange(controlBoxes);
            }
        });
    }

    public void replaceControlBox(BaseScreen item1, BaseScreen item2) {
        // When item2 is already listed nothing happens, so item1 stays. A null item2 still removes
        // item1, because addControlBox ignores null.
        if (!controlBoxes.contains(item2)) {
            removeControlBox(item1);
            addControlBox(item2);
        }
    }

    public ArrayList<BaseScreen> getCurrentControlBoxes() {
        return controlBoxes;
    }

    public OnControlChangeListener getOnControlChangeListener() {
        return onControlChangeListener;
    }

    public boolean hasActiveBox() {
        for (BaseScreen screen : controlBoxes) {
            if (screen.isActive()) {
                return true;
            }
        }
        return false;
    }

    public final void notifyControlChange(List<BaseScreen> controlBoxes) {
        if (onControlChangeListener != null) {
            onControlChangeListener.onControlChanged(this, controlBoxes);
        }
    }

    public final void initLayout() {
        setClipToPadding(false);
        // Animation caching is enabled only below M. From KITKAT on, the status-bar strip is set
        // as the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setAnimationCacheEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTintEnabled(true);
        }
    }

    public void setControlBoxes(List<BaseScreen> items) {
        // Boxes missing from items are removed first and new ones added second; boxes present in
        // both lists are left untouched.
        for (int ix = 0; ix < controlBoxes.size(); ix++) {
            BaseScreen item = controlBoxes.get(ix);
            if (!items.contains(item)) {
                removeControlBox(item);
            }
        }

        for (BaseScreen item : items) {
            if (!controlBoxes.contains(item)) {
                addControlBox(item);
            }
        }

        // The listener gets the requested list right away, before any animation ends, and hears
        // again from each animation callback with controlBoxes.
        notifyControlChange(items);
    }

    public void setOnControlChangeListener(OnControlChangeListener onControlChangeListener) {
        this.onControlChangeListener = onControlChangeListener;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The drawable is built once and reused, so toggling the tint allocates nothing new. The
        // bitmap is as wide as the display and as tall as the status bar, filled with
        // transparent_black. TOP|START gravity makes it draw at that size in the top corner
        // instead of stretching over the layout, and the target density keeps one bitmap pixel per
        // screen pixel.
        if (statusBarBackground == null) {
            Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
                    AppUtils.getStatusBarHeight(getContext()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_black));
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            statusBarBackground = new BitmapDrawable(getResources(), bitmap);
            statusBarBackground.setGravity(Gravity.TOP | Gravity.START);
            statusBarBackground.setTargetDensity(getResources().getDisplayMetrics());
        }

        // setBackground exists only from JELLY_BEAN, so older versions use the older setter.
        // Passing false clears the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(enabled ? statusBarBackground : null);
        } else {
            setBackgroundDrawable(enabled ? statusBarBackground : null);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
