package unnamed;

import android.content.Context;

import hu.elsato.mobile.smartcity.R;

import java.io.File;

/**
 * Runs after a new map or map style arrived: the tiles drawn from the old ones are dropped from the
 * tile cache, so the map is drawn anew.
 */
public class ConfigTask extends InstallTask {

    public ConfigTask(Context context) {
        super(context, R.string.task_config);
    }

    @Override
    public void run() {
        delete(StorageUtils.getStorageFile(getContext(), "map/.cache"));
        notifySuccess();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
