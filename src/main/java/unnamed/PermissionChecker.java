package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions and runs a task once they are granted, asking the user first when
 * needed. The activity forwards its permission results to onRequestPermissionsResult.
 */
public class PermissionChecker {
    public static final int REQUEST_CODE = 7001;

    private static PermissionChecker instance;

    private Activity activity;
    private Runnable pendingTask;
    private Callback pendingCallback;

    public interface Callback {
        void onGranted(Runnable callingTask);

        void onDenied(Runnable callingTask);
    }

    /**
     * Each call keeps the given activity, so requests are made from the newest screen.
     */
    public static PermissionChecker getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The checker of the newest screen, or null before any screen asked for one.
     */
    public static PermissionChecker getInstance() {
        return instance;
    }

    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With every permission already granted the task and onGranted run at once; otherwise the
     * user is asked and the answer decides.
     */
    public void runWithPermissions(Runnable task, String[] permissions, Callback callback) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                pendingTask = task;
                pendingCallback = callback;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        finish(task, callback, true);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingTask == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable task = pendingTask;
        pendingTask = null;
        finish(task, pendingCallback, granted);
    }

    private void finish(Runnable task, Callback callback, boolean granted) {
        if (granted) {
            task.run();
        }
        if (callback != null) {
            if (granted) {
                callback.onGranted(task);
            } else {
                callback.onDenied(task);
            }
        }
    }
}
