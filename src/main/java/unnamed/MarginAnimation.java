package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Moves the view by changing its left and top margins rather than through the Transformation, so a
 * moving view is laid out again.
 */
public class MarginAnimation extends Animation
{

	public ViewGroup.MarginLayoutParams layoutParams;
	public View target;
	/** Left margin in the parent's coordinate space*/
	public int startLeftMargin;
	/** Top margin in the parent's coordinate space*/
	public int startTopMargin;

	/** Amount of horizontal scroll for the animation in the animated object's context*/
	public int deltaX = 0;
	/** Amount of vertical scroll for the animation in the animated object's context*/
	public int deltaY = 0;

	public int originalRepeatMode;


	/**
	 * Create an animation for scrolling a view to a new location in its parent's interior.
	 * @param target The view to be animated.
	 */
	public MarginAnimation(View target)
	{
		this.target = target;
		// Kept so toggleRepeatMode can come back to it from REVERSE.
		originalRepeatMode = getRepeatMode();
		captureMargins();
		setInterpolator(new LinearInterpolator());
		setDuration(300L);
	}

	public final void captureMargins()
	{
		// The target's layout params must be MarginLayoutParams; otherwise this cast throws.
		layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
		startLeftMargin = layoutParams.leftMargin;
		startTopMargin = layoutParams.topMargin;
	}

	public void setDeltaY(int deltaY)
	{
		this.deltaY = deltaY;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// The offset is the delta scaled by time, e.g. deltaY 200 at time 0.25 gives 50. The int
		// cast below truncates toward zero.
		float dx = deltaX * interpolatedTime;
		float dy = deltaY * interpolatedTime;

		boolean needLayout = false;
		final int newLeftMargin;
		final int newTopMargin;

		// While the repeat mode is REVERSE, the offset is negated.
		if (getRepeatMode() == REVERSE)
		{
			dx = -dx;
			dy = -dy;
		}

		newLeftMargin = (int) (startLeftMargin + dx);
		newTopMargin = (int) (startTopMargin + dy);

		// Layout is requested only when a truncated margin differs from the start margins.
		needLayout = newLeftMargin != startLeftMargin || newTopMargin != startTopMargin;

		if (needLayout)
		{
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.target.getLayoutParams();
			layoutParams.leftMargin = newLeftMargin;
			layoutParams.topMargin = newTopMargin;
			this.target.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds()
	{
		return false;
	}

	public void toggleRepeatMode()
	{
		int newRepeatMode = getRepeatMode() == REVERSE ? originalRepeatMode : REVERSE;
		setRepeatMode(newRepeatMode);
		// Margins are read again so the next run starts from where the view is now.
		captureMargins();
	}

	@Override
	public void reset()
	{
		super.reset();
		captureMargins();
	}
}
