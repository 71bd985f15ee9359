/*
 * Keeps the app's offline data files (timetable, address, map and related components) in step with
 * a server. fetchUpdates reports each known file with its stored version and size, and buildTasks
 * turns the reply into an ordered list of install tasks. showUpdateConfirm or startSync then runs
 * that list one task at a time. Stored versions, the first-run flag and the last check time and
 * count are longs in the default shared preferences. Results go to a ResultListener, progress goes
 * through the main-thread handler to a ProgressListener, and the tasks list is filled by a fetch
 * and cleared when a run ends.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Validity;
import hu.elsato.mobile.smartcity.models.InstallerComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateManager {

    /**
     * Static, so the latest context given to the constructor or getInstance is shared; the dialog
     * steps depend on it being a live activity.
     */
    private static Context appContext;
    private static UpdateManager instance;

    private SharedPreferences prefs;

    /**
     * The three maps share the same seven keys; a key in files makes a component known to
     * buildTasks, and the same key names the preference that holds its installed version.
     */
    private HashMap<String, File> files = new HashMap<>();
    private HashMap<String, Integer> resourceIds = new HashMap<>();
    private HashMap<String, Integer> minVersions = new HashMap<>();
    private LoadingDialog dialog;
    private List<InstallTask> tasks = new ArrayList<>();
    private ProgressListener progressListener;
    private ResultListener resultListener;
    /**
     * Static position in tasks during a run; startSync resets it to -1 so the first increment in
     * runNextTask lands on 0.
     */
    private static int taskIndex = -1;
    /**
     * Share of the 0-100 progress range for each task: with 4 tasks, each gets 25.
     */
    private float progressStep = 0f;
    private Handler handler;

    public UpdateManager(Context context) {
        appContext = context;
        handler = new Handler(Looper.getMainLooper());
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        files.put("timetable", StorageUtils.getStorageFile(context, "sc_timetable.bin"));
        files.put("timetable_map", StorageUtils.getStorageFile(context, "sc_timetable_map.bin"));
        files.put("astarcost", StorageUtils.getStorageFile(context, "AStarCost.ini"));
        files.put("address", StorageUtils.getStorageFile(context, "sc_address.cip"));
        files.put("address_locale", StorageUtils.getStorageFile(context, "sc_address_locale.json"));
        files.put("map", StorageUtils.getStorageFile(context, "map/budapest.map"));
        files.put("render", StorageUtils.getStorageFile(context, "map/.render/render.xml"));

        resourceIds.put("timetable", R.string.component_timetable);
        resourceIds.put("timetable_map", R.string.component_timetable_map);
        resourceIds.put("astarcost", R.string.component_astarcost);
        resourceIds.put("address", R.string.component_address);
        resourceIds.put("address_locale", R.string.component_address_locale);
        resourceIds.put("map", R.string.component_map);
        resourceIds.put("render", R.string.component_render);

        minVersions.put("timetable", 1);
        minVersions.put("timetable_map", 1);
        minVersions.put("astarcost", 1);
        minVersions.put("address", 1);
        minVersions.put("address_locale", 1);
        minVersions.put("map", 1);
        minVersions.put("render", 1);

        // Any construction registers itself here, so a direct new replaces what getInstance
        // returns.
        instance = this;
    }

    /**
     * Use this method to load the UpdateManager. You have to provide a valid context
     * that also can be null.
     */
    public static UpdateManager getInstance(Context context) {
        // The first call's context builds the instance; later calls only swap the context in, and
        // a null context keeps the previous one.
        if (instance == null) {
            return new UpdateManager(context);
        }
        if (context != null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * Use this method, if you would like to know the required bigdata parts for the
     * offline usage completed
     */
    public boolean isVersionsUpToDate() {
        // Every minimum is 1 and a missing preference reads as 0, so this stays false until each
        // of the seven components has a recorded install.
        for (Map.Entry<String, Integer> component : minVersions.entrySet()) {
            if (getStoredVersion(component.getKey()) < component.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Use this method if you would like to update all the components in one step.
     */
    private void startUpdate(Runnable finished) {

        // Replaces any earlier progress listener; its callbacks run on the main thread because the
        // notify methods post them through handler.
        setProgressListener(new UpdateManager.ProgressListener() {

            @Override
            public void onStarted() {
                if (isActivityAlive()) {
                    createDialog();
                    if (dialog != null) {
                        dialog.setMessage(R.string.sc_init_progress);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onSuccess() {
                if (isActivityAlive()) {
                    dismissDialog();
                    // The count is reset only while the activity is alive, but finished runs in
                    // either case.
                    putLastCheckCount(0);
                }
                if (finished != null) {
                    finished.run();
                }
            }

            @Override
            public void onProgress(String taskName, int progress) {
                if (isActivityAlive() && dialog != null) {
                    dialog.setProgress(progress);
                    dialog.setMessage(taskName);
                }
            }
        });

        startSync();
    }

    /**
     * Displays a dialog to confirm the update
     */
    public void showUpdateConfirm(final Runnable finished, final Runnable cancelled) {
        if (AppUtils.isContextUsable(appContext)) {
            MaterialDialog.Builder dialog = AppUtils.createDialogBuilder(appContext);
            dialog.cancelable(false);
            // The size is summed from the tasks list, so it is meaningful only after fetchUpdates
            // has filled that list.
            dialog.content(appContext.getString(R.string.sc_init_ready,
                    AppUtils.formatSize(getTotalSize())) + " " + appContext.getString(R.string.sc_init_question));
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    UpdateManager.this.startUpdate(finished);
                }
            });
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (cancelled != null) {
                        cancelled.run();
                    }
                    // Closes the LoadingDialog left open by a detection run, not the confirm
                    // dialog.
                    UpdateManager.this.dismissDialog();
                }
            });
            dialog.show();
        } else {
            // if the activity is not available, we proceed with the update anyway
            startUpdate(finished);
        }
    }

    /**
     * This function performs the component check to handle the updates
     */
    public void fetchUpdates(final boolean showProgress) {
        // The request holds one entry per known file, and the reply decides which of them get
        // install tasks.
        final ComponentsFetchTask task = new ComponentsFetchTask(appContext);
        task.setRequestComponents(collectComponents());
        task.setListener(new RequestTask.RequestListener() {
            @Override
            public void onStarted() {
                if (showProgress && isActivityAlive()) {
                    createDialog();
                    // When tasks are found, this dialog stays open, and createDialog in
                    // startUpdate reuses it while it is still showing.
                    dialog.setMessage(R.string.sc_init_detection);
                    dialog.show();
                }
            }

            @Override
            public void onProgress(int value) {

            }

            @Override
            public void onError(String message) {
                // The check time is written on error too, so isCheckOverdue won't fetch again for
                // six hours after a failure.
                markChecked();
                String errorText = appContext.getString(R.string.sc_init_error);
                dismissDialog();
                if (resultListener != null) {
                    resultListener.onError(errorText);
                }
            }

            @Override
            public void onSuccess() {
                markChecked();
                List<InstallerComponent> components = task.getParsedComponents();
                tasks = buildTasks(components);
                // The stored count includes ConfigTask and FirstRunTask entries, not just
                // component downloads.
                putLastCheckCount(getTaskCount());
                if (resultListener != null) {
                    if (hasTasks()) {
                        resultListener.onTasksReady(tasks);
                    } else {
                        dismissDialog();
                        resultListener.onNoUpdates();
                    }

                }
            }
        });
        task.start();
    }

    /**
     * This method collects all the required components to update
     */
    private List<InstallerComponent> collectComponents() {
        List<InstallerComponent> components = new ArrayList<>();
        InstallerComponent component;
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // A missing file is reported with version 0, and File.length gives 0 for it, so the
            // server sees the component as absent.
            component = new InstallerComponent(entry.getKey(),
                    null,
                    hasFile(entry.getKey()) ? getStoredVersion(entry.getKey()) : 0,
                    entry.getValue().length());
            components.add(component);
        }

        return components;
    }

    /**
     * This method builds the necessary install tasks based on the input components list
     */
    private List<InstallTask> buildTasks(List<InstallerComponent> componentsResult) {
        ArrayList<InstallTask> installTasks = new ArrayList<>();

        boolean requiresConfiguration = false;
        for (InstallerComponent component : componentsResult) {

            // add known components that are missing or whose stored version differs
            if ((!hasFile(component.getName())
                    || !isVersionEqual(component.getName(), component.getVersion()))
                    && isKnownComponent(component.getName())) {
                // The install target is the directory holding the component's file, such as the
                // map folder for map/budapest.map.
                installTasks.add(new ComponentInstallTask(appContext,
                        resourceIds.get(component.getName()),
                        component,
                        files.get(component.getName()).getParentFile()));

                // Example: a reply with map at version 3 while 2 is stored gives a map install
                // task. One ConfigTask is then appended after all component tasks, however many of
                // map and render changed.
                if (component.getName().equals("map") || component.getName().equals("render")) {
                    requiresConfiguration = true;
                }
            }
        }

        if (requiresConfiguration) {
            // If we have a new map, we will need to configure new map
            installTasks.add(new ConfigTask(appContext));
        }


        // Every list gets FirstRunTask until one FirstRunTask succeeds, which writes the flag that
        // isFirstRun reads.
        if (isFirstRun()) {
            installTasks.add(new FirstRunTask(appContext));
        }

        return installTasks;
    }

    public interface ResultListener {

        void onNoUpdates();

        void onTasksReady(List<InstallTask> tasks);

        void onError(String message);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;

    }

    public interface ProgressListener {

        void onProgress(String taskName, int progress);

        void onStarted();

        void onSuccess();

    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    /*
     * Start method to run TASKS
     */

    public void startSync() {
        if (tasks != null && !tasks.isEmpty()) {
            // With an empty list the old step is kept; runNextTask then ends at once, so only
            // onStarted and onSuccess reach the listener.
            progressStep = 100f / tasks.size();
        }
        taskIndex = -1;
        notifyStarted();
        runNextTask();
    }

    public void notifyStarted() {
        if (progressListener != null) {
            // Posting to the main looper lets tasks report from any thread while the listener
            // works with dialogs on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onStarted();
                }
            });
        }
    }

    public void notifySuccess() {
        if (progressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onSuccess();
                }
            });
        }
    }

    public void notifyProgress(final String name, final int progress) {
        if (progressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(name, progress);
                }
            });
        }
    }

    private void runNextTask() {
        // Tasks run strictly one after another. The onSuccess or onError of each task calls back
        // in here, and the run ends when the index reaches the list size.
        taskIndex++;
        if (taskIndex < tasks.size()) {
            final InstallTask task = tasks.get(taskIndex);
            task.setListener(new InstallTask.TaskListener() {
                @Override
                public void onStarted() {
                    notifyProgress(task.toString(), (int) (taskIndex * progressStep));
                }

                @Override
                public void onProgress(int value) {
                    // Overall percent is the share of the finished tasks plus this task's
                    // fraction: with 4 tasks, index 2 at 50 gives 50 + 12.5, reported as 62.
                    notifyProgress(task.toString(), (int) (taskIndex * progressStep + progressStep * value / 100f));
                }

                @Override
                public void onSuccess() {
                    notifyProgress(task.toString(), (int) (taskIndex * progressStep + progressStep));
                    if (task instanceof ComponentInstallTask) {
                        ComponentInstallTask componentTask = ((ComponentInstallTask) task);
                        // The version is recorded only on success, and it becomes what
                        // getStoredVersion and the next fetch compare against.
                        putPrefLong(componentTask.getComponent().getName(), componentTask.getComponent().getVersion());
                    } else if (task instanceof FirstRunTask) {
                        // Long.MAX_VALUE is positive, so isFirstRun returns false from then on.
                        putPrefLong("first_run", Long.MAX_VALUE);
                    }
                    runNextTask();
                }

                @Override
                public void onError(String message) {
                    // A failed task still fills its share of the bar, and the run moves on; no
                    // version is written, so the next fetch lists it again.
                    notifyProgress(task.toString(), (int) (taskIndex * progressStep + progressStep));
                    runNextTask();
                }

            });

            try {
                task.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        } else {
            // here is the end of the task processing
            tasks.clear();
            notifySuccess();
        }
    }

    /*
     * Helper methods
     */

    public boolean areAllFilesPresent() {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (!hasFile(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    public boolean hasFile(String key) {
        File file = files.get(key);
        return file != null && file.exists();
    }

    private boolean isKnownComponent(String key) {
        // Unknown names also fail hasFile, which is why buildTasks needs this separate check.
        return files.containsKey(key);
    }

    private boolean isVersionEqual(String key, int storedVersion) {
        return getStoredVersion(key) == storedVersion;
    }

    private int getStoredVersion(String key) {
        // The preference is a long; the cast keeps its low 32 bits.
        return (int) getPrefLong(key);
    }

    private long getPrefLong(String key) {
        return prefs.getLong(key, 0);
    }

    private boolean putPrefLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    private LoadingDialog createDialog() {
        // A dialog still on screen is reused rather than stacked; otherwise a new one is built on
        // the current context.
        if (!isDialogShowing()) {
            dialog = new LoadingDialog(appContext);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    public void dismissDialog() {
        dismissIfShowing();
    }

    /**
     * Only an activity counts, so with an application or service context every dialog step guarded
     * by this check is skipped.
     */
    public boolean isActivityAlive() {
        if (appContext == null) {
            return false;
        }

        if (appContext instanceof FragmentActivity) {
            return !((FragmentActivity) appContext).isFinishing();
        } else if (appContext instanceof Activity) {
            return !((Activity) appContext).isFinishing();
        } else {
            return false;
        }
    }

    private void dismissIfShowing() {
        // The reference is dropped only after a dismiss that doesn't throw; when the activity is
        // gone, it is kept.
        if (isActivityAlive() && dialog != null) {
            try {
                if (isDialogShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isCheckDue() {
        long daysSinceCheck = AppUtils.getDaysSinceCheck(appContext);
        // A result of -1 counts as due, as does anything past 30 days.
        return daysSinceCheck == -1 || daysSinceCheck > 30;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean hasTasks() {
        return tasks != null && !tasks.isEmpty();
    }

    public boolean isFirstRun() {
        long firstRun = getPrefLong("first_run");
        // A missing preference reads as 0. Long.MAX_VALUE, written when FirstRunTask succeeds,
        // marks the first run as used up.
        if (firstRun <= 0) {
            return true;
        }
        return false;
    }

    public int getTaskCount() {
        return hasTasks() ? tasks.size() : 0;
    }

    /**
     * Stored as System.currentTimeMillis and read back by isCheckOverdue.
     */
    public boolean markChecked() {
        return putPrefLong("lastcheck_v2", System.currentTimeMillis());
    }

    public boolean isCheckOverdue() {
        long lastCheck = getPrefLong("lastcheck_v2");
        long checkDelay = System.currentTimeMillis() - lastCheck;
        // check threshold is 6 hours
        if (checkDelay > (6 * 60 * 60 * 1000)) {
            // An overdue check starts a fetch without a dialog as a side effect; with no check
            // recorded, the stored 0 makes the delay the whole epoch time, so the first call is
            // overdue.
            fetchUpdates(false);
            return true;
        }
        return false;
    }

    public int getLastCheckCount() {
        return (int) getPrefLong("lastcheck_count_v2");
    }

    public boolean putLastCheckCount(int count) {
        return putPrefLong("lastcheck_count_v2", count);
    }

    /**
     * Returns the total size of the planned component installations
     */
    public long getTotalSize() {
        // Only ComponentInstallTask entries carry a size; ConfigTask and FirstRunTask add nothing.
        long totalSize = 0;
        if (hasTasks()) {
            InstallerComponent component;
            for (InstallTask task : tasks) {
                if (task instanceof ComponentInstallTask) {
                    component = ((ComponentInstallTask) task).getComponent();
                    if (component != null) {
                        totalSize += component.getSize();
                    }
                }
            }
        }
        return totalSize;
    }

    public long getFileLastModified(String key) {
        File file = files.get(key);
        // Only keys registered in the constructor are valid; File.lastModified returns 0 for a
        // file that doesn't exist.
        return file.lastModified();
    }

    public String getFormattedFileTime(String key) {
        long lastModified = getFileLastModified(key);
        // A time of 0, as for a missing file, is shown as a dash.
        return lastModified == 0 ? "-" : DateFormatUtil.OUTPUT_FORMAT.format(new Date(lastModified));
    }

    public void checkTimetableValidity(final Runnable outdated) {
        if (!hasFile("timetable")) { // if no timetable was found, there is no use for check
            return;
        }
        // The validity is read from the offline timetable data and arrives in onSuccess below;
        // errors are ignored, so outdated never runs then.
        final SmartCity2TimeTable timetable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(appContext)));

        SmartCityListener listener = new SmartCityListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onSuccess() {
                Validity validity = timetable.getValidity();
                if (validity != null) {
                    long valid = validity.getTimestamp();
                    // only timestamps above two hours (in seconds) are considered
                    if (valid > 2 * 60 * 60) {
                        // whole days elapsed since the validity timestamp
                        int daysElapsed = (int) ((System.currentTimeMillis() / 1000 - valid) / 60 / 60 / 24);
                        // Example: a timestamp 10 days back with getDay of 7 gives daysElapsed 10,
                        // which is over 7, so outdated runs; at exactly 7 days it doesn't.
                        if (daysElapsed > validity.getDay()) {
                            outdated.run();
                        }
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        };

        timetable.setOnSmartCityListener(listener);
        timetable.startLoadValidity();
    }
}
