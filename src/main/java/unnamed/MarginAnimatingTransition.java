/*
 * Layout transition that moves a view by changing its left and top margins. Construction records
 * the current margins as the base and installs itself on the view's parent; animateIn or
 * animateOut then apply the offset or base margins after the set delay.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class MarginAnimatingTransition extends LayoutTransition {

	public View view;
	public ViewGroup parentView;
	public ViewGroup.MarginLayoutParams params;
	public int baseLeftMargin;
	public int baseTopMargin;
	public int leftOffset = 0;
	public int topOffset = 0;
	public int delay = 0;
	// 1 applies the offsets, -1 restores the base margins
	public int direction = 1;

	public MarginAnimatingTransition(View view) {
		this.view = view;
		// The view must already have a parent ViewGroup and MarginLayoutParams, since both are
		// cast here and in prepare.
		this.parentView = (ViewGroup) view.getParent();
		prepare();
	}

	public final void applyMargins() {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (direction != -1) {
					params.leftMargin = baseLeftMargin + leftOffset;
					// Example: base top 16 with topOffset 40 gives 56; animateOut restores 16.
					params.topMargin = baseTopMargin + topOffset;
				} else {
					params.leftMargin = baseLeftMargin;
					params.topMargin = baseTopMargin;
				}
				view.requestLayout();
			}
		}, delay);
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	public void prepare() {
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		baseLeftMargin = params.leftMargin;
		baseTopMargin = params.topMargin;
		parentView.setLayoutTransition(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			enableTransitionType(LayoutTransition.CHANGING);
		}
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void animateIn() {
		direction = 1;
		applyMargins();
	}

	public void animateOut() {
		direction = -1;
		applyMargins();
	}
}
