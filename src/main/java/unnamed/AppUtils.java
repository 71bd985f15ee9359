package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.R;

import java.util.Locale;

/**
 * Small helpers shared by the screens: package info, dialogs, network, storage, keyboard and
 * sizes.
 */
public class AppUtils {

    /**
     * Only an Activity that is not finishing counts; any other context gives false.
     */
    public static boolean isContextUsable(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isExperimental() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * A plain builder with no text and no buttons.
     */
    public static MaterialDialog.Builder createDialog(Context context) {
        return new MaterialDialog.Builder(context);
    }

    /**
     * A question with OK and Cancel buttons.
     */
    public static MaterialDialog.Builder createDialogBuilder(Context context) {
        return createDialog(context).positiveText(R.string.ok).negativeText(R.string.cancel);
    }

    /**
     * Starts the launcher activity in a new task and finishes the current one, so every screen is
     * built again, e.g. in a newly chosen language.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * For example, opaque red gives "#FF0000"; the alpha is dropped.
     */
    public static String toHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * For example, 1536 gives "1.5 KB" and 5242880 gives "5.0 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /**
     * Whole days since the last update check that UpdateManager recorded, or -1 if there was none.
     */
    public static long getDaysSinceCheck(Context context) {
        long lastCheck = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastcheck_v2", 0);
        if (lastCheck <= 0) {
            return -1;
        }
        return (System.currentTimeMillis() - lastCheck) / (24 * 60 * 60 * 1000L);
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
