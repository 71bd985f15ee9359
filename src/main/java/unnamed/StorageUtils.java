/*
 * Picks the folder for the app's files: external app storage when AppUtils reports it available,
 * else the internal files folder, which is also used if the external folder is null.
 * getStorageFile only builds the path. getAppStorageDir also builds the named subfolder's path.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getStorageFile(Context context, String filename) {

        File storeDir = null;
        if (AppUtils.isExternalStorageAvailable()) {
            storeDir = context.getExternalFilesDir(null);
        } else {
            storeDir = context.getFilesDir();
        }

        if (storeDir == null) {
            storeDir = context.getFilesDir();
        }

        return new File(storeDir, filename);
    }

    public static File getAppStorageDir(Context context, String dirname) {
        File storeDir;
        if (AppUtils.isExternalStorageAvailable()) {
            storeDir = context.getExternalFilesDir(null);
        } else {
            storeDir = context.getFilesDir();
        }

        if (storeDir == null) {
            storeDir = context.getFilesDir();
        }

        File imagePreloadDir = new File(storeDir, dirname);

        // The folder is created only on external storage, and failing to create it returns null;
        // on internal storage a missing folder is returned without being created.
        if (!imagePreloadDir.exists()) {
            if (AppUtils.isExternalStorageAvailable()) {
                if (!imagePreloadDir.mkdirs()) {
                    return null;
                }
            }
        }

        return imagePreloadDir;
    }
}
