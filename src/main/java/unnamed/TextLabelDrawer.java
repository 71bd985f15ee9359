package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a background-colored text label over a screen view.
 *
 */
public class TextLabelDrawer {
    public Paint backgroundPaint;
    public int backgroundColor;
    public int textColor;
    public float cornerRadius;
    public float textSize;
    public int gravity;
    public int padding;
    public String text;
    public View view;
    public Paint textPaint;

    /**
     * Constructs a new TextLabelDrawer for the given view.
     *
     * @param view The view to which the drawer is drawing the label.
     */
    public TextLabelDrawer(View view) {
        // Defaults: red background, white 14sp text, 4sp padding, 2dp corners, bottom-start.
        // Padding is in sp, so it follows the user's font scale.
        this.view = view;
        this.backgroundColor = Color.RED;
        this.textColor = Color.WHITE;
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                view.getContext().getResources().getDisplayMetrics());
        this.gravity = Gravity.START | Gravity.BOTTOM;
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4,
                view.getContext().getResources().getDisplayMetrics());
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                view.getContext().getResources().getDisplayMetrics());
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.backgroundPaint = new Paint();
    }

    /**
     * Draws the label on the given Canvas. Usually, this method can be called from a View's onDraw()
     * method.
     *
     */
    public void drawLabel(Canvas canvas) {
        // With null text nothing is drawn.
        if (this.text != null) {
            // Set up colors according to current attributes
            this.textPaint.setColor(this.textColor);
            this.textPaint.setTextSize(this.textSize);
            this.backgroundPaint.setColor(this.backgroundColor);

            // Get bounds of area to be occupied by text
            Rect textBounds = new Rect();
            // The bounds are relative to the baseline, so top is usually negative and the height
            // is bottom minus top.
            this.textPaint.getTextBounds(text, 0, text.length(), textBounds);

            int textWidth = textBounds.right - textBounds.left;
            int textHeight = textBounds.bottom - textBounds.top;
            int labelWidth = textWidth + this.padding * 2;
            int labelHeight = textHeight + this.padding * 2;

            // Calculate left and top coordinates of label according to gravity
            int left = 0;
            int top = 0;
            // The left bits (of LEFT or START) are checked first and always mean the left edge;
            // layout direction is not consulted. TOP likewise wins over BOTTOM below.
            if ((this.gravity & Gravity.LEFT) != Gravity.LEFT) {
                if ((this.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    left = this.view.getWidth() - labelWidth;
                } else if ((this.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                    // Halves, rounding down. The result goes negative when the label is wider than
                    // the view.
                    left = (this.view.getWidth() - labelWidth) >> 1;
                }
            }
            if ((this.gravity & Gravity.TOP) != Gravity.TOP) {
                if ((this.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    top = this.view.getHeight() - labelHeight;
                } else if ((this.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                    top = (this.view.getHeight() - labelHeight) >> 1;
                }
            }

            // Create rectangle for label and draw it
            RectF rect = new RectF(left, top, left + labelWidth, top + labelHeight);
            canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.backgroundPaint);

            // Draw label text
            canvas.drawText(this.text, left + this.padding, top + labelHeight - this.padding, this.textPaint);
        }
    }

    public void setText(String text) { this.text = text; }

}
