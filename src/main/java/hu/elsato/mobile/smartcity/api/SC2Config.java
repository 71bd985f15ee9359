package hu.elsato.mobile.smartcity.api;

import android.content.Context;

import hu.elsato.mobile.smartcity.api.di.SC2Offline;

import java.io.File;

import unnamed.StorageUtils;

/**
 * Offline configuration: the data files that UpdateManager downloads into the app's storage. The
 * POI store is the offline map, whose points carry the map tags that SmartCity2POI searches.
 */
public class SC2Config implements SC2Offline {

    public Context context;

    public SC2Config(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public File getTimetableFile() {
        return StorageUtils.getStorageFile(context, "sc_timetable.bin");
    }

    @Override
    public File getTimetableCostFile() {
        return StorageUtils.getStorageFile(context, "AStarCost.ini");
    }

    @Override
    public File getTimetableMapFile() {
        return StorageUtils.getStorageFile(context, "sc_timetable_map.bin");
    }

    @Override
    public File getPOIFile() {
        return StorageUtils.getStorageFile(context, "map/budapest.map");
    }

    @Override
    public File getAddressFile() {
        return StorageUtils.getStorageFile(context, "sc_address.cip");
    }

    @Override
    public File getAddressLocaleFile() {
        return StorageUtils.getStorageFile(context, "sc_address_locale.json");
    }
}
