/*
 * Supplies the Android Context and file locations that the offline executor validates and hands to
 * the routing library.
 */
package hu.elsato.mobile.smartcity.api.di;

import android.content.Context;

import java.io.File;

public interface SC2Offline {

    public Context getContext();
    public File getTimetableFile();
    public File getTimetableCostFile();
    public File getTimetableMapFile();
    public File getPOIFile();
    public File getAddressFile();
    public File getAddressLocaleFile();

}
