/*
 * Button that paints a text-label badge over its content: each constructor binds a TextLabelDrawer
 * to this view, and dispatchDraw lets that drawer paint after the button, so the badge appears on
 * top.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import unnamed.TextLabelDrawer;

public class BadgeButton extends AppCompatButton {

	public TextLabelDrawer badgeIndicator;
	
	public BadgeButton(Context context) {
		super(context);
		createBadgeIndicator();
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createBadgeIndicator();
	}

	public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createBadgeIndicator();
	}
	
	public final void createBadgeIndicator() {
		badgeIndicator = new TextLabelDrawer(this);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The superclass draws first so that the label is painted over the button's content rather
		// than under it.
		super.dispatchDraw(canvas);
		badgeIndicator.drawLabel(canvas);
	}
	
	public TextLabelDrawer getBadgeIndicator() {
		return this.badgeIndicator;
	}
}
