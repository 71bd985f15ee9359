package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Checks on how this app was built.
 */
public final class BuildChecks {

    /**
     * Only a debuggable build accepts packages signed with test keys.
     */
    public static boolean acceptsTestKeys(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
