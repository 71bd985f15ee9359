package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Colours the status and navigation bars of an activity; a bar whose tint is off stays
 * transparent.
 */
public class SystemBarTinter {
    private Activity activity;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.TRANSPARENT;

    public SystemBarTinter(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        apply();
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
        apply();
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        apply();
    }

    public void setNavigationBarTintResource(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        apply();
    }

    private void apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(statusBarTintEnabled ? statusBarColor : Color.TRANSPARENT);
            activity.getWindow().setNavigationBarColor(navigationBarTintEnabled ? navigationBarColor : Color.TRANSPARENT);
        }
    }
}
