package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/**
 * Runs work and animations on the UI thread for screens that may already be gone.
 */
public class UiRunner {

    /**
     * Does nothing once the fragment has left its activity.
     */
    public static void runOnUiThread(Fragment fragment, Runnable task) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Runs the task on the view's thread once it is attached to a window.
     */
    public static void runWhenReady(View view, Runnable task) {
        if (view != null) {
            view.post(task);
        }
    }

    public static void animate(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * Plays the animation on each child in turn the next time the group lays them out.
     */
    public static void runLayoutAnimation(ViewGroup group, Animation animation) {
        group.setLayoutAnimation(new LayoutAnimationController(animation));
        group.scheduleLayoutAnimation();
    }
}
