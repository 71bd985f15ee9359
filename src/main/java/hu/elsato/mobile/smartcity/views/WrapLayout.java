/*
 * A ViewGroup that lays children out left to right and wraps them into new rows when the width
 * runs out, with start, end or centered alignment for each row. onMeasure measures the visible
 * children, groups them into Row objects with splitIntoRows, and sums the row heights into
 * totalHeight. onLayout then places each row below the previous one from the stored rows list. The
 * rows, totalHeight and lastWidthMeasureSpec fields are shared between these passes, so onLayout
 * relies on a preceding onMeasure having filled rows.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A flow layout. Rows are recomputed only in onMeasure, when needsLayout is set, a layout was
 * requested (a child removed, hidden or resized) or the width spec changes.
 */
public class WrapLayout extends ViewGroup {

    /**
     * Created in readAttributes, which every constructor calls, so it is never null once
     * construction finishes.
     */
    public ArrayList<Row> rows;
    public int gravity = Gravity.START;
    public int lastWidthMeasureSpec = 0;
    /**
     * Set by every addView and addViewInLayout override so that the next onMeasure rebuilds the
     * rows.
     */
    public boolean needsLayout = false;
    public int totalHeight = 0;

    public WrapLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public WrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    // Distributes the visible children into rows that fit into the available width.
    public final void splitIntoRows() {
        int currentLeft = 0;
        // Reads the measured width, so it depends on the first super.onMeasure call in onMeasure
        // having already set it.
        int parentRight = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        rows.clear();
        Row row = new Row();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                int width = view.getMeasuredWidth();
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                // Example: with an available width of 100, 40-wide children and 4-pixel side
                // margins, the first child gives 48 and the second 96, both on one row. The third
                // gives 144, which is more than 100, so it starts a new row, and currentLeft
                // becomes 144 - 96 = 48.
                int newLeft = currentLeft + lp.leftMargin + width + lp.rightMargin;
                if (newLeft > parentRight) {
                    // A child wider than the whole width gets a row to itself. That row is closed
                    // at once, so the next child starts on a fresh row at 0.
                    if (row.getViewCount() == 0) {
                        row.addChild(view);
                        rows.add(row);
                        row = new Row();
                        currentLeft = 0;
                    } else {
                        rows.add(row);
                        row = new Row();
                        row.addChild(view);
                        currentLeft = newLeft - currentLeft;
                    }
                } else {
                    row.addChild(view);
                    currentLeft = newLeft;
                }
            }
        }
        // The last row is added only if it is not already in the list. After an oversized child it
        // can be empty, and onLayout skips empty rows.
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void readAttributes(Context context, AttributeSet set, int defStyle) {
        rows = new ArrayList<>();
        if (set != null) {
            TypedArray a = context.obtainStyledAttributes(set, new int[]{
                    android.R.attr.gravity
            });
            // Without attributes the field keeps its initializer value, START.
            setGravity(a.getInt(0, Gravity.LEFT | Gravity.START));
            a.recycle();
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        needsLayout = true;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        needsLayout = true;
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        needsLayout = true;
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        needsLayout = true;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        needsLayout = true;
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        needsLayout = true;
        return super.addViewInLayout(child, index, params);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                   boolean preventRequestLayout) {
        needsLayout = true;
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass. Others are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which copies only width and height, so any
        // margins are dropped.
        return p instanceof WrapLayout.LayoutParams;
    }

    @Override
    public WrapLayout.LayoutParams generateDefaultLayoutParams() {
        return new WrapLayout.LayoutParams();
    }

    @Override
    public WrapLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WrapLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public WrapLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new WrapLayout.LayoutParams(p.width, p.height);
    }

    // Swaps start and end gravity for right-to-left layouts.
    public int getDirectionGravity() {
        // Only the exact START and END values are swapped; combined values such as START | TOP
        // come back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (gravity == Gravity.START) {
                return Gravity.END;
            } else if (gravity == Gravity.END) {
                return Gravity.START;
            }
        }
        return gravity;
    }

    public int getRowsCount() {
        return rows.size();
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();
        int parentWidth = getMeasuredWidth();
        for (Row row : rows) {
            if (row.getViewCount() > 0) {
                int childTop;
                int childRight;
                int childBottom;
                int rowHeight = row.getHeight();
                // Gravity.END already includes the RIGHT bits, so this matches exactly when the
                // direction-resolved gravity is END.
                if (getDirectionGravity() == (Gravity.END | Gravity.RIGHT)) {
                    currentLeft = parentWidth - getPaddingRight() - row.getWidth();
                } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                    // Example: with a measured width of 200, no right padding and a 120-wide row,
                    // the row starts at (200 - 0 - 120) / 2 = 40.
                    currentLeft = parentWidth - getPaddingRight() - row.getWidth();
                    currentLeft /= 2;
                } else {
                    currentLeft = getPaddingLeft();
                }
                for (View child : row.getViews()) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    currentLeft += lp.leftMargin;
                    childTop = currentTop + lp.topMargin;
                    childRight = currentLeft + child.getMeasuredWidth();
                    childBottom = childTop + child.getMeasuredHeight();
                    child.layout(currentLeft, childTop, childRight, childBottom);
                    currentLeft = childRight + lp.rightMargin;
                    // Resets currentTop to the row's top after each child, so every child in the
                    // row starts from the same top. It moves down only after the row, by the row's
                    // height.
                    currentTop = childTop - lp.topMargin;
                }
                currentTop += rowHeight;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets the measured width, which splitIntoRows reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!needsLayout) {
            // Rows are also rebuilt when the width spec differs from the last one used, or when a
            // layout was requested. Otherwise totalHeight from the previous rebuild is reused.
            needsLayout = widthMeasureSpec != lastWidthMeasureSpec || isLayoutRequested();
        }
        if (needsLayout) {
            lastWidthMeasureSpec = widthMeasureSpec;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View view = getChildAt(i);
                if (view.getVisibility() != View.GONE) {
                    // Children are measured against this view's own specs. GONE children are
                    // neither measured nor placed in a row.
                    measureChild(view, widthMeasureSpec, heightMeasureSpec);
                }
            }
            splitIntoRows();
            totalHeight = 0;
            totalHeight += getPaddingTop() + getPaddingBottom();
            for (Row row : rows) {
                totalHeight += row.getHeight();
            }
            needsLayout = false;
        }
        int height = heightMeasureSpec;
        // A WRAP_CONTENT height is replaced by exactly the summed row heights plus vertical
        // padding. Any other height keeps the incoming spec.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            height = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
        }
        // The second pass sets the final measured size from the possibly replaced height spec.
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public static final class LayoutParams extends MarginLayoutParams {

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    /**
     * Holds the children of one line, together with the line's total width and tallest height,
     * both including margins.
     */
    public static final class Row {
        public int height;
        public int width;
        public ArrayList<View> views;

        public Row() {
            views = new ArrayList<>();
        }

        public int getViewCount() {
            return views.size();
        }

        public void addChild(View view) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Example: a 30-high child with margins of 4 on top and bottom raises the row height
            // to at least 38.
            height = Math.max(height, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            width += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            views.add(view);
        }

        public ArrayList<View> getViews() {
            return views;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
