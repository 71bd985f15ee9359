package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts view animations and runs work once they are over.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void animate(View view, Animation animation) {
        UiRunner.animate(view, animation);
    }

    /**
     * Runs the task on the view's thread once its current animation, start offset included, has
     * had its time; without an animation it runs on the next pass.
     */
    public void runAfterAnimation(View view, Runnable task) {
        Animation animation = view.getAnimation();
        view.postDelayed(task, animation == null ? 0 : animation.computeDurationHint());
    }
}
