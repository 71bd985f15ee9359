/*
 * Host contract: launches activities for a result, adds and finds tagged fragments by type, and
 * returns its Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface ActivityHost {
    void startActivityForResult(Intent intent, int requestCode);
    void addFragment(String tag, @NonNull HostedFragment fragment);

    <T extends HostedFragment> T findFragment(String tag, Class<T> type);
    Activity getActivity();
}
