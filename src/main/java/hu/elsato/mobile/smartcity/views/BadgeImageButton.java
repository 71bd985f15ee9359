/*
 * ImageButton with a badge: every constructor binds a TextLabelDrawer to this view, and onDraw has
 * it paint the label after the image. Callers reach the drawer through getBadgeIndicator to change
 * what the badge shows.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import unnamed.TextLabelDrawer;

/**
 * Üzenet jelző kör jelző ImageButton
 *
 */
public class BadgeImageButton extends AppCompatImageButton {

	public TextLabelDrawer badgeIndicator;
	
	public BadgeImageButton(Context context) {
		super(context);
		createBadgeIndicator();
	}

	public BadgeImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createBadgeIndicator();
	}

	public BadgeImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createBadgeIndicator();
	}
	
	public final void createBadgeIndicator() {
		badgeIndicator = new TextLabelDrawer(this);
	}

	public TextLabelDrawer getBadgeIndicator() {
		return this.badgeIndicator;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The image is drawn first; drawing the label afterwards keeps the badge visible above it.
		super.onDraw(canvas);
		badgeIndicator.drawLabel(canvas);
	}
}
