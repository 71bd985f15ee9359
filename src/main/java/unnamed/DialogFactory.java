package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.MainActivity;
import hu.elsato.mobile.smartcity.R;

/**
 * The dialogs and checks of the main screens; the plain dialog, network and activity checks come
 * from AppUtils.
 */
public class DialogFactory extends AppUtils {

    /**
     * A question with an OK button; the caller adds the rest.
     */
    public static MaterialDialog.Builder createBuilder(Context context) {
        return createDialog(context).positiveText(R.string.ok);
    }

    /**
     * A question with OK and Cancel buttons that cannot be dismissed otherwise.
     */
    public static MaterialDialog.Builder createConfirmDialog(Context context) {
        return createDialogBuilder(context).cancelable(false);
    }

    /**
     * Nothing is to be undone when a question is declined: the dialog closes itself.
     */
    public static void handleCancel(Activity activity) {
    }

    /**
     * True when the GPS or the network location provider of the current activity is on.
     */
    public static boolean isLocationEnabled() {
        Context context = MainActivity.getActivity();
        return context != null && LocationProvider.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }
}
