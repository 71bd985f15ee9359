/*
 * Copies each name in FILES from stubs/data into the app's storage through StorageUtils, creating
 * parent directories and replacing earlier copies, so tests may call install again.
 */
package hu.elsato.mobile.smartcity.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.StorageUtils;

/**
 * Puts the stand-in engine's sample data (stubs/data) where the app keeps its downloaded files.
 */
public class SampleData {

    public static final String[] FILES = {"sc_timetable.bin", "sc_timetable_map.bin", "AStarCost.ini",
            "sc_address.cip", "sc_address_locale.json", "map/budapest.map"};

    public static void install(Context context) throws IOException {
        for (String name : FILES) {
            File target = StorageUtils.getStorageFile(context, name);
            target.getParentFile().mkdirs();
            // The source is looked up by base name only, so "map/budapest.map" is read from
            // stubs/data/budapest.map but written under map/ in storage.
            Files.copy(new File("stubs/data", new File(name).getName()).toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
