package unnamed;

import android.content.Context;

import hu.elsato.mobile.smartcity.R;

/**
 * Ends the very first data installation by recording it among the app's events.
 */
public class FirstRunTask extends InstallTask {

    public FirstRunTask(Context context) {
        super(context, R.string.task_first_run);
    }

    @Override
    public void run() {
        Analytics analytics = Analytics.getInstance(getContext());
        if (analytics != null) {
            analytics.logEvent("first_run");
        }
        notifySuccess();
    }
}
