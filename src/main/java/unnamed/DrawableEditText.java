/*
 * Extends the AppCompat edit text so taps on its compound drawables reach a listener. Each
 * drawable setter and each size change runs updateDrawableBounds, which turns every drawable's
 * bounds into a view-space hit rectangle in compoundBounds. onTouchEvent tests each finger release
 * against these rectangles and reports the side index, with left and right swapped under
 * right-to-left layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;

public class DrawableEditText extends AppCompatEditText {

    /**
     * When null, the drawable hit test is skipped and every touch goes to the normal handling.
     */
    public OnDrawableClickListener clickListener;
    /**
     * Four hit rectangles in view coordinates, indexed 0 left, 1 top, 2 right, 3 bottom; a slot is
     * null where that side has no drawable, and the array stays null until updateDrawableBounds
     * first runs.
     */
    public Rect[] compoundBounds;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On API 17 and later in right-to-left layout, 0 becomes 2 and 2 becomes 0; indexes 1 and 3,
     * and every index on older platforms, come back unchanged.
     */
    public int resolveDrawableIndex(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {

                switch (index) {
                    case 0:
                        return 2;
                    case 2:
                        return 0;
                }
            }
        }
        return index;
    }

    /**
     * Moves a copy of the drawable's bounds into view coordinates, so the drawable's own bounds
     * are never changed. The result uses the current getWidth and getHeight, so before layout it
     * is based on a zero size; onSizeChanged computes it again for the new size.
     */
    public Rect computeDrawableBounds(Drawable drawable, int index) {

        if (drawable == null) return null;

        Rect bounds = new Rect(drawable.getBounds());

        switch (index) {
            case 0:
                // Centers vertically; the arithmetic shift halves and rounds toward negative
                // infinity, so a 40-pixel drawable in a 100-pixel view moves down 30, to top 30
                // and bottom 70.
                int leftDy = (getHeight() - bounds.height()) >> 1;
                bounds.top += leftDy;
                // The right edge grows by the whole left compound padding so the hit area covers
                // the drawable's column, e.g. 40 plus 56 gives right 96.
                bounds.right += getCompoundPaddingLeft();
                bounds.bottom += leftDy;
                break;
            case 1:
                int topDx = (getWidth() - bounds.width()) >> 1;
                bounds.left += topDx;
                bounds.right += topDx;
                bounds.bottom += getCompoundPaddingTop();
                break;
            case 2:
                int rightDy = (getHeight() - bounds.height()) >> 1;
                // With width 300 and a 40-pixel drawable at 0, rightDx is 260, so right becomes
                // 300 and, with right compound padding 56, left becomes 204.
                int rightDx = (getWidth() - bounds.width());
                bounds.left += rightDx - getCompoundPaddingRight();
                bounds.right += rightDx;
                bounds.top += rightDy;
                bounds.bottom += rightDy;
                break;
            case 3:
                int bottomDy = getHeight() - bounds.height();
                int bottomDx = (getWidth() - bounds.width()) >> 1;
                bounds.left += bottomDx;
                bounds.right += bottomDx;
                bounds.top += bottomDy - getCompoundPaddingBottom();
                bounds.bottom += bottomDy;
                break;
        }

        return bounds;
    }

    /**
     * Sets the current text again, places the cursor after its last character, then requests focus
     * both normally and in touch mode.
     */
    public void refocus() {
        setText(getText());
        if (getText() != null)
            setSelection(getText().length());
        requestFocus();
        requestFocusFromTouch();
    }

    public void updateDrawableBounds(Drawable left,
                                     Drawable top, Drawable right,
                                     Drawable bottom) {

        // Allocated once and reused; each later call overwrites all four slots, clearing sides
        // whose drawable is now null.
        if (compoundBounds == null)
            compoundBounds = new Rect[4];

        compoundBounds[0] = computeDrawableBounds(left, 0);
        compoundBounds[1] = computeDrawableBounds(top, 1);
        compoundBounds[2] = computeDrawableBounds(right, 2);
        compoundBounds[3] = computeDrawableBounds(bottom, 3);
    }

    public void setDrawablesWithBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // From API 17 the relative setter is used, so the first and third drawables act as start
        // and end; both paths refresh the hit rectangles through the overrides below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles depend on getWidth and getHeight, so they are rebuilt here in the left,
        // top, right, bottom order that getCompoundDrawables returns.
        Drawable[] drawables = getCompoundDrawables();
        updateDrawableBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        // With no text the menu is not built, so a long press on an empty field shows nothing.
        if (getText() != null && getText().length() != 0) {
            super.onCreateContextMenu(menu);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger release is tested, and the first slot in order 0 to 3 whose rectangle
        // holds the point wins; returning true keeps that release from the text view.
        if (clickListener != null && isEnabled()
                && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int i = 0; i < compoundBounds.length; ++i) {
                if (compoundBounds[i] != null
                        && compoundBounds[i].contains(x, y)) {
                    clickListener.onDrawableClick(this, resolveDrawableIndex(i));
                    return true;
                }
            }
        }
        // An exception from the default handling is printed and the event is reported as not
        // handled instead of propagating.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setCompoundDrawableClickListener(OnDrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        updateDrawableBounds(left, top, right, bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        // The start and end drawables fill slots 0 and 2, the same slots the left and right ones
        // use.
        updateDrawableBounds(start, top, end, bottom);
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        updateDrawableBounds(start, top, end, bottom);
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        updateDrawableBounds(left, top, right, bottom);
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public interface OnDrawableClickListener {
        /**
         * @param target the view whose drawable was clicked
         * @param index  index of the drawable being clicked
         */
        void onDrawableClick(DrawableEditText target, int index);
    }
}
