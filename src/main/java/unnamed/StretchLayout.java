/*
 * Lays its children out as a grid of equal cells that fills the view. The column count comes from
 * the first StretchLayout attribute and is 2 when that attribute is absent. The row count is the
 * child count divided by the columns, rounded up, and both onMeasure and onLayout split the width
 * and height evenly across them.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import hu.elsato.mobile.smartcity.R;

public class StretchLayout extends ViewGroup {
    private int columnCount;
    private int rowCount;

    public StretchLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public StretchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public StretchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * The default of 2 is set first, so a view built without attributes, or declared without the
     * attribute, has two columns; -1 marks the attribute as unset.
     */
    private void applyAttributes(AttributeSet attrs) {
        setCountColumn(2);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StretchLayout);
            int col = a.getInteger(0, -1);
            if (col != -1) {
                setCountColumn(col);
            }
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells are recomputed when the bounds change or a layout was requested, as when a child
        // is added or shown.
        if (changed || isLayoutRequested()) {
            // no rows without columns; avoids dividing by zero
            rowCount = columnCount > 0 ? (int) Math.ceil(getChildCount() / (double) columnCount) : 0;
            if (columnCount > 0 && rowCount > 0) {
                // Integer division drops the remainder: 301 pixels over 2 columns gives 150-pixel
                // cells and leaves one pixel unused.
                int cellWidth = (r - l) / columnCount;
                int cellHeight = (b - t) / rowCount;
                int left, top, row = -1, col = -1;
                View child;
                // Row and column advance for every child, hidden or not, so a GONE child leaves
                // its cell empty; with 3 columns, child 4 lands in row 1, column 0.
                for (int i = 0; i < getChildCount(); i++) {
                    if (i % columnCount == 0) {
                        row++;
                        col = 0;
                    } else {
                        col++;
                    }

                    child = getChildAt(i);
                    if (child.getVisibility() == VISIBLE) {
                        left = col * cellWidth;
                        top = row * cellHeight;
                        child.layout(left, top, left + cellWidth, top + cellHeight);
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rounded up, so 5 children in 2 columns give 3 rows.
        rowCount = columnCount > 0 ? (int) Math.ceil(getChildCount() / (double) columnCount) : 0;
        if (columnCount > 0 && rowCount > 0) {
            // Each child is given exactly one cell's size, whatever it asks for, so the sizes
            // match the bounds onLayout gives later.
            measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / columnCount, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() / rowCount, MeasureSpec.EXACTLY));
        }
    }



    /**
     * Takes effect on the next measure and layout, and this method doesn't request one; 0 or less
     * skips the children.
     */
    public void setCountColumn(int count) {
        this.columnCount = count;
    }
}
