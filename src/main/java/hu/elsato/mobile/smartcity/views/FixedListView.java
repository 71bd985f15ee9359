/*
 * ListView that catches an IndexOutOfBoundsException thrown while its children are drawn, so that
 * frame's drawing ends early instead of propagating the exception. The scroll-offset override only
 * calls ListView's own method.
 */
package hu.elsato.mobile.smartcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedListView extends ListView {

	public FixedListView(Context context) {
		super(context);
	}

	public FixedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			// Rajzolás közbeni indexhiba elnyelése
		}
		
    }
}
