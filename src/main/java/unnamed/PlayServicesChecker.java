/*
 * Answers by asking the package manager for the package's info with no flags. Only the presence of
 * the package is checked, not its version.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

/**
 * Tells whether Play services can serve this device: SUCCESS when its package is installed, else
 * SERVICE_MISSING.
 */
public class PlayServicesChecker {

    public static final String PACKAGE = "com.google.android.gms";

    public static PlayServicesChecker instance;

    public static PlayServicesChecker getInstance() {
        if (instance == null) {
            instance = new PlayServicesChecker();
        }
        return instance;
    }

    public int isAvailable(Context context) {
        try {
            // The returned info is unused; only whether the lookup throws decides the result.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
