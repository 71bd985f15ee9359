package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen map draw under a translucent status bar; the screen then places its header
 * below the status bar itself.
 */
public final class ScreenSetup {
    public final Activity activity;

    public ScreenSetup(Activity activity) {
        this.activity = activity;
    }

    public static ScreenSetup with(Activity activity) {
        return new ScreenSetup(activity);
    }

    /**
     * The translucent status bar exists from API 19; below that, and without an activity, nothing
     * changes.
     */
    public void apply() {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
