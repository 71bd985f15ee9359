package hu.elsato.mobile.smartcity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import unnamed.LanguageManager;
import unnamed.SystemBarTinter;
import unnamed.PermissionChecker;

/**
 * This is a "virtual" superclass aimed to make all Activity classes behave nice Android citizens. It handles
 * common tasks like establishing the gradient status bar if possible.
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {

    /** Tints the system bars of the activity. */
    public SystemBarTinter activityStatusBarManager;


    /**
     * Runs for every subclass before its own setup, since each subclass calls super.onCreate
     * before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageManager.getInstance(this).init();
    }

    /** Initializes all common services and properties on all subclasses. */
    public void onCreateInit() {
        activityStatusBarManager = new SystemBarTinter(this);
        // Tinting exists only from KitKat on. Both tints start disabled, but their colour is still
        // set so a subclass can simply enable one later.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activityStatusBarManager.setStatusBarTintEnabled(false);

            activityStatusBarManager.setNavigationBarTintEnabled(false);

            activityStatusBarManager.setNavigationBarTintResource(R.color.gradient_color_end);
            activityStatusBarManager.setStatusBarTintResource(R.color.gradient_color_end);
        }

        // Below Jelly Bean only; the null check covers layouts without a fragmentContainer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // transparent region request
            ViewGroup v = (ViewGroup) findViewById(R.id.fragmentContainer);
            if (v != null)
                v.requestTransparentRegion(v);
        }

        // portrait only, following the sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result so PermissionChecker can finish requests started with
        // runWithPermissions.
        PermissionChecker.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
