/*
 * Runs the main screen. onCreate asks PermissionChecker for storage access and hands it a
 * PermissionCheckRunnable, which checks the data files through UpdateManager. That runnable either
 * calls initViews directly or fetches updates, and after the user confirms, DataLoadCallback and
 * ReloadRunnable start the managers and the views. Static managers for location, nearby routes,
 * favorites and analytics are created lazily in startManagers, resumed in onResume and paused in
 * onPause. The back key steps through the fragment back stack, and onBackStackChanged reactivates
 * the fragment a pop reveals. Failures end in dialogs that finish the activity.
 */
package hu.elsato.mobile.smartcity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.api.SmartCity2Lib2;
import hu.elsato.mobile.smartcity.controls.ControlLayout;

import java.util.List;

import unnamed.AbstractMapFragment;
import unnamed.BaseFragment;
import unnamed.DialogFactory;
import unnamed.FavoritePlanner;
import unnamed.FavoritesPager;
import unnamed.InstallTask;
import unnamed.LocationProvider;
import unnamed.NearbyRouteTracker;
import unnamed.PermissionChecker;
import unnamed.PlannerFragment;
import unnamed.Analytics;
import unnamed.UpdateManager;

/**
 * The application's main screen activity.
 */
public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set in onCreate and read through getActivity; onDestroy leaves it set.
     */
    public static FragmentActivity currentActivity;

    /**
     * These managers are static and created lazily in startManagers, so later instances reuse
     * them; onDestroy clears only nearbyRouteTracker.
     */
    public static FavoritePlanner favoritePlanner;
    public static Analytics analytics;
    public static NearbyRouteTracker nearbyRouteTracker;
    public static LocationProvider locationProvider;
    /**
     * Assigned only in PermissionCheckRunnable, so it stays null until storage access is granted
     * and the data check runs.
     */
    public UpdateManager dataManager;

    /**
     * Holds the builder of the latest settings or error dialog; showSettingsDialog and
     * showErrorMessage both overwrite it.
     */
    public MaterialDialog.Builder dialogBuilder;
    /**
     * Looked up in initViews and null before then, so until the data files are ready onBackPressed
     * ignores the back key and onResume skips refreshing the favorites box.
     */
    public ControlLayout controlLayout;
    /**
     * Updated in onBackStackChanged; when initViews finds it null, it creates a PlannerFragment as
     * the first screen.
     */
    public BaseFragment currentFragment;

    /**
     * Example: going from two entries to one counts as a step back and reactivates the revealed
     * fragment, while going from one to two only stores the new count.
     */
    public int lastBackStackCount = 0;		// needed to determine whether we are going forward or back from the backstack history
    /**
     * True for five seconds after the first back press on the home screen; a second press inside
     * that window closes the activity.
     */
    public boolean backPressedOnce = false;

    public static FragmentActivity getActivity() {
        return currentActivity;
    }

    /**
     * Returns whatever fragment fills fragmentContainer, cast to BaseFragment; the result is null
     * when the container is empty.
     */
    public final BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Used when storage access is denied. Both buttons finish the activity, and OK first calls
     * AbstractMapFragment.openAppSettings with the given activity. Nothing is shown while the
     * activity is already finishing.
     */
    public final void showFinishDialog(final Activity activity) {

        if (!isFinishing()) {
            MaterialDialog.Builder builder = DialogFactory.createConfirmDialog(this);
            builder.positiveText(R.string.ok);
            builder.content(R.string.close);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    AbstractMapFragment.openAppSettings(activity);
                    finish();
                }

            });

            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            });

            builder.show();
        }
    }

    /**
     * Creates the contents view, requests storage access and sets the fragment on the screen.
     * @param savedInstanceState Passed application state from onCreate.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps FragmentActivity from restoring saved
        // fragments, so the screen set up later by initViews starts fresh; the real bundle still
        // reaches PermissionCheckRunnable.
        super.onCreate(null);
        currentActivity = this;
        // The layout must exist before onCreateInit, which looks up fragmentContainer on older
        // systems.
        setContentView(R.layout.activity_main);
        super.onCreateInit();

        // Read before the request so onGranted can tell whether access was already held; in that
        // case onResume, which follows onCreate, starts the managers itself and the call below is
        // skipped.
        boolean hasStorePermission = PermissionChecker.getInstance(this).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionChecker.getInstance(this).runWithPermissions(new PermissionCheckRunnable(this, savedInstanceState), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionChecker.Callback() {
                    @Override
                    public void onGranted(Runnable callingTask) {
                        if (!hasStorePermission) {
                            startManagers();
                        }
                    }

                    @Override
                    public void onDenied(Runnable callingTask) {
                        showFinishDialog(MainActivity.this);
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; startManagers does nothing
        // until storage access is granted and all data files are present.
        startManagers();

        // startManagers also refreshes this box when its conditions hold, so one resume may
        // refresh it twice.
        if (controlLayout != null) {
            FavoritesPager controlBox = controlLayout.findControlBox(FavoritesPager.class);
            if (controlBox != null) {
                controlBox.refresh();
            }
        }
    }

    /**
     * Creates the four static managers on first use and resumes them on every call. The whole body
     * is skipped without storage access or while UpdateManager reports missing files, so it can be
     * called on every resume.
     */
    public void startManagers() {

        // run checks only if we have storage access
        if (PermissionChecker.getInstance(this).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && UpdateManager.getInstance(this).areAllFilesPresent()) {

            // Each null check keeps an existing static instance, so managers created by an earlier
            // MainActivity are reused.
            if (locationProvider == null) {
                locationProvider = LocationProvider.getInstance(this);
            }

            if (nearbyRouteTracker == null) {
                nearbyRouteTracker = NearbyRouteTracker.getInstance(this);
            }

            if (favoritePlanner == null) {
                favoritePlanner = FavoritePlanner.getInstance(this);
            }

            if (analytics == null) {
                analytics = Analytics.getInstance(this);
            }

            // Creation happens once, but these starts run on every call, which matches the pauses
            // done in onPause.
            if (locationProvider != null) {
                locationProvider.startUpdates();
            }

            // trigger location manager
            if (nearbyRouteTracker != null) {
                nearbyRouteTracker.setPaused(false);
                nearbyRouteTracker.refreshRoutes();
            }

            if (favoritePlanner != null) {
                BaseFragment fragment = getCurrentFragment();
                // With no fragment yet, as before initViews has run, the planner resumes too.
                if (fragment == null || fragment instanceof PlannerFragment) { // activate it only if we are in the right location
                    favoritePlanner.setPaused(false);
                    favoritePlanner.resumeAfterDelay();
                }
            }

            if (controlLayout != null) {
                FavoritesPager controlBox = controlLayout.findControlBox(FavoritesPager.class);
                if (controlBox != null) {
                    controlBox.refresh();
                }
            }
        }
    }

    /**
     * Opens a very simple dialog to confirm settings change.
     */
    public final void showSettingsDialog() {

        if (!isFinishing()) {
            dialogBuilder = DialogFactory.createDialog(this);
            dialogBuilder.content(R.string.settings_changed);
            dialogBuilder.title(R.string.reload);
            dialogBuilder.titleColor(ContextCompat.getColor(this, R.color.greentext));
            dialogBuilder.positiveText(R.string.ok);

            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // OK opens the settings screen on top; this activity is not finished.
                    Settings2FragmentActivity.start(MainActivity.this);
                }
            });

            dialogBuilder.negativeText(R.string.cancel);

            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    DialogFactory.handleCancel(MainActivity.this);
                }
            });

            dialogBuilder.show();
        }
    }

    /**
     * Adds some additional logic on the back press to step back in the fragment history. Also explains to the user what to do when a back press is made on the main screen.
     */
    @Override
    public void onBackPressed() {
        // controlLayout is set only in initViews, which runs after dataManager is assigned, so
        // past this check the dataManager call below has an instance.
        if (controlLayout == null) return;

        // no action taken if a control box is active or on the master dialog
        if (controlLayout.hasActiveBox() || dataManager.isDialogShowing()) return;

        // With entries on the stack, the current fragment must both allow going back and accept
        // handleBack before the stack pops; otherwise the press is used up with no effect.
        // Exceptions from popBackStack, such as one thrown after the state was saved, are printed
        // and ignored.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            BaseFragment fragment = getCurrentFragment();
            if (fragment.canGoBack() && fragment.handleBack())
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else {
            // The home screen first closes its own layers, one for each press.
            if (!getCurrentFragment().onBackPressed()) return;
            // Example: the first press shows the toast and sets the flag; a second press within
            // 5000 ms reaches super.onBackPressed and closes the screen, and a press after the
            // flag resets shows the toast again.
            if (!backPressedOnce && controlLayout != null) {
                Toast.makeText(this, R.string.press_again, Toast.LENGTH_LONG).show();
                backPressedOnce = true;
                controlLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 5000);
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        int currentBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
        currentFragment = getCurrentFragment();
        // Only a shrinking count means a pop; pushes just update the stored count.
        if (currentBackStackCount < lastBackStackCount && currentFragment != null) {
            currentFragment.activate();
            currentFragment.refresh();
        }
        lastBackStackCount = currentBackStackCount;
    }

    @Override
    public void onPause() {
        // Mirrors startManagers: the same managers pause here. analytics keeps running.
        super.onPause();

        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }

        // The managers are paused rather than released, so the next startManagers resumes the same
        // instances.
        if (nearbyRouteTracker != null) {
            nearbyRouteTracker.setPaused(true);
        }

        if (favoritePlanner != null) {
            favoritePlanner.setPaused(true);
        }
    }

    @Override
    public void onDestroy() {

        // Dropping this reference makes the next startManagers fetch the tracker again through
        // getInstance; the other static managers keep their references.
        if (nearbyRouteTracker != null) {
            nearbyRouteTracker = null;
        }

        if (analytics != null) {
            analytics.release();
        }

        if (dataManager != null) {
            dataManager.dismissDialog();
            // The manager outlives this screen; its check must not call back into it.
            dataManager.setResultListener(null);
        }

        // Uses the same storage-access condition that startManagers needs before it starts
        // anything.
        if (PermissionChecker.getInstance(this).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SmartCity2Lib2.get().freeTimetableImmediately();
        }

        super.onDestroy();
    }

    /**
     * Shows an error dialog which closes the application.
     * @param msg The error message, may be null.
     */
    public final void showErrorMessage(String msg) {
        // Example: for a null msg, the content is a space, the no-response text, another space and
        // the exit text; otherwise msg comes first. The dialog cannot be cancelled, and both
        // buttons finish the activity.
        if (!isFinishing()) {
            if (msg == null) {
                msg = "";
            }
            msg += " " + getResources().getString(R.string.vehicle_live_parameters_string_no_res) + " "
                    + getResources().getString(R.string.app_data_load_exit);

            dialogBuilder = DialogFactory.createDialog(this);
            dialogBuilder.content(msg);
            dialogBuilder.cancelable(false);
            dialogBuilder.positiveText(R.string.reload);
            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }

            });
            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            });
            dialogBuilder.show();
        }
    }

	/**
     * Sets up the control layout and the first fragment, then checks the timetable validity.
     * @param savedInstanceState Passed application state from onCreate.
     */
    public final void initViews(Bundle savedInstanceState) {
        // Called only after the data files are confirmed, from PermissionCheckRunnable or from
        // ReloadRunnable.
        this.controlLayout = (ControlLayout) findViewById(R.id.controlLayout);

        // A fragment kept from an earlier call is shown again instead of a new PlannerFragment.
        if (currentFragment == null) {
            currentFragment = new PlannerFragment();
        }

        BaseFragment.show(this, currentFragment, false, false);

        currentFragment.activate();
        // Registered after the first fragment is shown, so lastBackStackCount starts from that
        // state.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

		// The validity check is posted 200 ms later on the UI thread through the control layout.
		// Its runnable shows the settings dialog, and UpdateManager decides when to run it.
		if (dataManager != null && controlLayout != null) {
            controlLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataManager.checkTimetableValidity(new Runnable() {
                        @Override
                        public void run() {
                            showSettingsDialog();
                        }
                    });
                }
            }, 200);
		}
	}

    /** Runs once storage access is granted: checks the data files and loads or updates them. */
    private static class PermissionCheckRunnable implements Runnable {

        /**
         * Keeps the activity and the bundle from onCreate, so the data check and a later initViews
         * can use them. DataLoadCallback and ReloadRunnable reach both through this object.
         */
        private final MainActivity activity;
        private final Bundle bundle;

        public PermissionCheckRunnable(MainActivity activity, Bundle bundle) {
            this.activity = activity;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            activity.dataManager = UpdateManager.getInstance(activity);

            boolean allFilesPresent = activity.dataManager.areAllFilesPresent();
            boolean allVersionsGood = activity.dataManager.isVersionsUpToDate();
            boolean checkDue = activity.dataManager.isCheckDue();

            boolean isNetworkUp = DialogFactory.isNetworkAvailable(activity);
            boolean isLocationOn = DialogFactory.isLocationEnabled();

            // Missing or outdated data is handled in this order: no network gives the
            // no-connection error, then location off gives the location error, then a due check
            // fetches updates, and anything else reports a load error. Complete, current data goes
            // straight to initViews. Example: all files present but out of date, with network and
            // location on and a check due, leads to fetchUpdates(true).
            if (!allFilesPresent || !allVersionsGood) {
                if (!isNetworkUp) {
                    activity.showErrorMessage(activity.getResources().getString(R.string.vehicle_data_load_no_connection));
                } else if (!isLocationOn) {
                    activity.showErrorMessage(activity.getResources().getString(R.string.vehicle_data_load_no_connection_location));
                } else {
                    if (checkDue) {
                        // data is missing or outdated
                        activity.dataManager.setResultListener(new DataLoadCallback(this));
                        // The fetch reports through the listener set just above; onDestroy clears
                        // it again.
                        activity.dataManager.fetchUpdates(true);
                    } else {
                        activity.showErrorMessage(activity.getResources().getString(R.string.vehicle_data_load_error));
                    }
                }
            } else {
                activity.initViews(bundle);
            }
        }
    }

    /**
     * Carries update results back to the data check. Found tasks lead to a confirm dialog whose
     * accept path starts the managers and views, while its other path and any error end in the
     * closing error dialog. onNoUpdates does nothing.
     */
    private static class DataLoadCallback implements UpdateManager.ResultListener {

        private final PermissionCheckRunnable permissionCheck;

        public DataLoadCallback(PermissionCheckRunnable runnable) {
            this.permissionCheck = runnable;
        }

        @Override
        public void onNoUpdates() {

        }

        @Override
        public void onTasksReady(List<InstallTask> list) {
            permissionCheck.activity.dataManager.showUpdateConfirm(new ReloadRunnable(this), new ErrorRunnable(this));
        }

        @Override
        public void onError(String message) {
            permissionCheck.activity.showErrorMessage(message);
        }
    }

    /**
     * Checks isFinishing because the confirm dialog can be answered after the screen has started
     * closing. It starts the managers first, then builds the views with the original bundle.
     */
    private static class ReloadRunnable implements Runnable {

        private final DataLoadCallback callback;

        public ReloadRunnable(DataLoadCallback dataLoadCallback) {
            this.callback = dataLoadCallback;
        }

        @Override
        public void run() {
            if (!callback.permissionCheck.activity.isFinishing()) {
                callback.permissionCheck.activity.startManagers();
                callback.permissionCheck.activity.initViews(callback.permissionCheck.bundle);
            }
        }
    }

    private static class ErrorRunnable implements Runnable {

        private final DataLoadCallback callback;

        public ErrorRunnable(DataLoadCallback dataLoadCallback) {
            this.callback = dataLoadCallback;
        }

        @Override
        public void run() {
            // A null message shows only the generic no-response and exit text.
            callback.permissionCheck.activity.showErrorMessage(null);
        }
    }
}
