/*
 * Shows the settings screen as a ListView of information rows, language choices and about entries,
 * with a clickable header and footer. onCreateView inflates the list, header and footer once and
 * keeps them in fields. onActivityCreated fetches the update, language and analytics singletons,
 * builds the rows and wires up clicks. buildItems turns the current map, timetable and update
 * state into row objects and hands them to one adapter; it runs again after an update check, so
 * the rows reflect the new state. Each row carries a Runnable that the list click handler runs.
 */
package hu.elsato.mobile.smartcity.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.adapters.SettingsAdapter;
import hu.elsato.mobile.smartcity.api.SC2Config;
import hu.elsato.mobile.smartcity.api.SmartCity2TimeTable;
import hu.elsato.mobile.smartcity.api.executors.SC2OfflineExecutor;
import hu.elsato.mobile.smartcity.api.interfaces.SmartCityListener;
import hu.elsato.mobile.smartcity.api.models.timetable.Validity;
import hu.elsato.mobile.smartcity.models.SettingsBaseItem;
import hu.elsato.mobile.smartcity.models.SettingsButtonItem;
import hu.elsato.mobile.smartcity.models.SettingsChooseItem;
import hu.elsato.mobile.smartcity.models.SettingsHeaderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BoundsHolder;
import unnamed.DateFormatUtil;
import unnamed.InfoDialog;
import unnamed.InstallTask;
import unnamed.LicenseDialog;
import unnamed.LanguageManager;
import unnamed.MapLoadResult;
import unnamed.MapLoader;
import unnamed.NearbyRouteTracker;
import unnamed.StorageUtils;
import unnamed.UpdateManager;

public class SettingsFragment extends Fragment {
    public ListView listView;
    public View headerView;
    public View footerView;

    public BoundsHolder mapInfo;
    public Validity validity;

    public UpdateManager updateManager;
    public LanguageManager languageManager;
    public SettingsAdapter adapter;

    public List<SettingsBaseItem> items;

    public final void buildItems() {
        String language = languageManager.getLanguage();
        // An unset or empty language falls back to "en", which then decides which language row is
        // shown as chosen.
        if (language == null || language.length() == 0) {
            language = "en";
        }

        // Validity and map info are cached in fields once loaded, so later rebuilds reuse them.
        // Validity is read through the offline executor, and only when a timetable file exists.
        if (validity == null && updateManager.hasFile("timetable")) {
            SmartCity2TimeTable smartCity2TimeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(getContext())));
            validity = smartCity2TimeTable.loadValidity();
        }

        if (mapInfo == null) {
            File mapFile = StorageUtils.getStorageFile(getActivity(), "map/budapest.map");

            MapLoader mapLoader = new MapLoader();
            mapLoader.close();

            MapLoadResult loadResult = mapLoader.open(mapFile);
            // The map info is kept only when opening succeeds. A missing or unreadable map file
            // leaves mapInfo null, and the map date row is left out.
            if (loadResult != null && loadResult.isSuccess()) {
                mapInfo = mapLoader.getMapInfo();
                mapLoader.close();
            }
        }

        String versionName = AppUtils.getVersionName(getActivity());
        int versionCode = AppUtils.getVersionCode(getActivity());

        // For example, version name 2.1 and code 45 give "2.1 [45]". Experimental builds get a
        // small coloured line of markup appended.
        String version = versionName + " [" + versionCode + "]";

        if (AppUtils.isExperimental()) {
            version += "<br /><small><font color='#F6FEA8'>" + getString(R.string.experimental) + "</font></small>";
        }

        // Each value is null when its source is missing, which drops its row. mapInfo.date is
        // passed to Date as epoch milliseconds.
        String map = mapInfo == null ? null : DateFormatUtil.OUTPUT_FORMAT.format(new Date(mapInfo.date));
        String timetableVersion = this.validity == null ? null :
                DateFormatUtil.reformatDateTime(validity.getVersion());
        String update = updateManager.getFormattedFileTime("timetable");

        items = new ArrayList<>();

        items.add(new SettingsHeaderItem(getString(R.string.informations), null));
        items.add(new SettingsBaseItem(getString(R.string.version), version, null));

        if(map != null) {
            items.add(new SettingsBaseItem(getString(R.string.map_date), map, null));
        }

        if(timetableVersion != null) {
            items.add(new SettingsBaseItem(getString(R.string.timetable_version), timetableVersion, null));
        }

        items.add(new SettingsBaseItem(getString(R.string.timetable_update), update, null));

        // The last argument is badge text: a last check count of 3 shows "3", and 0 shows none.
        items.add(new SettingsButtonItem(getString(R.string.check_for_update), new Runnable() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }, updateManager.getLastCheckCount() == 0 ? null : String.valueOf(updateManager.getLastCheckCount())));
        items.add(new SettingsHeaderItem(getString(R.string.language), null));
        // Rows are matched by prefix, so a stored "hu-HU" still marks the hu row. Tapping a row
        // asks for confirmation before anything changes.
        items.add(new SettingsChooseItem(getString(R.string.lang_hu), new Runnable() {
            @Override
            public void run() {
                confirmLanguageChange("hu");
            }
        }, language.startsWith("hu")));

        items.add(new SettingsChooseItem(getString(R.string.lang_en), new Runnable() {
            @Override
            public void run() {
                confirmLanguageChange("en");
            }
        }, language.startsWith("en")));

        items.add(new SettingsHeaderItem(getString(R.string.about), null));
        items.add(new SettingsButtonItem(getString(R.string.licenses), new Runnable() {
            @Override
            public void run() {
                showLicenses();
            }
        }, null));

        items.add(new SettingsButtonItem(getString(R.string.copyrights), new Runnable() {
            @Override
            public void run() {
                new InfoDialog(getActivity()).show(getString(R.string.copyrights),
                            getString(R.string.copyrights_text));
            }
        }, null));

        items.add(new SettingsButtonItem(getString(R.string.disclaimer), new Runnable() {
            @Override
            public void run() {
                new InfoDialog(getActivity()).show(getString(R.string.disclaimer),
                    getString(R.string.disclaimer_text));
            }
        }, null));

        // The adapter is created once and afterwards only given the new list, so the ListView
        // already holding it needs no second setAdapter.
        if (adapter == null) {
            adapter = new SettingsAdapter(getActivity(), items);
        } else {
            adapter.setItems(items);
        }
    }

    public Analytics analyticsTracker;

    public final void confirmLanguageChange(final String lang) {
        MaterialDialog.Builder builder = AppUtils.createDialogBuilder(getContext());
        builder.content(R.string.language_change_description);
        // Only the positive button acts: it stores the language and then calls
        // AppUtils.restartApp.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                LanguageManager.getInstance(getActivity()).setLanguage(lang);
                AppUtils.restartApp(getActivity());
            }
        });
        builder.show();
    }

    public final void reloadTimetable() {
        // Without a timetable file there is nothing to reload.
        if (!updateManager.hasFile("timetable")) {
            return;
        }

        SmartCity2TimeTable smartCity2TimeTable = new SmartCity2TimeTable(new SC2OfflineExecutor(new SC2Config(getContext())));
        // Only success is acted on, by forcing the nearby route tracker to refresh; start and
        // error events do nothing.
        smartCity2TimeTable.setOnSmartCityListener(new SmartCityListener() {
            @Override
            public void onError(String description) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSuccess() {
                NearbyRouteTracker.getInstance(SettingsFragment.this.getActivity()).forceRefresh();
            }
        });
        smartCity2TimeTable.reloadTimetable();
    }

    public void showLicenses() {
        // Each entry gives a library name, a holder, a web page and the file name of its license
        // text. The Footer closes the list.
        List<LicenseDialog.Entry> entries = Arrays.asList(
                new LicenseDialog.Entry("Support Library", "Google Inc.",
                    "http://developer.android.com/tools/extras/support-library.html", "android-support-v4.txt"),
                new LicenseDialog.Entry("DragSortListView", "Dana Fischer",
                    "https://github.com/example-dev/drag-sort-listview", "drag-sort-listview.txt"),
                new LicenseDialog.Entry("ViewPagerIndicator", "Robin Hale",
                    "http://viewpagerindicator.com/", "viewpage-indicator.txt"),
                new LicenseDialog.Entry("MixPanel", "MixPanel Inc.",
                    "http://mixpanel.com/", "mixpanel.txt"),
                new LicenseDialog.Entry("AES-Encrypt", "Morgan Price",
                    "http://aes.example/oldsite/AES/", "aes-encrypt.txt"),
                new LicenseDialog.Entry("Mapsforge", "Kim Rowe, Tom Ellis",
                    "https://code.google.com/p/mapsforge/", "mapsforge.txt"),
                new LicenseDialog.Entry("OpenStreetMap", "OSM",
                    "http://www.openstreetmap.org/copyright", "openstreetmap.txt"),
                new LicenseDialog.Footer()
        );
        new LicenseDialog(getActivity(), entries).show();
    }

    public final void checkForUpdate() {
        // Without a network the user gets only a toast and no fetch starts. The listener is set
        // before fetchUpdates is called.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            updateManager.setResultListener(new UpdateManager.ResultListener() {
                @Override
                public void onTasksReady(List<InstallTask> tasks) {
                    // Callbacks may arrive after the fragment has left its activity, so each UI
                    // step first checks getActivity(). Analytics is logged either way.
                    if (getActivity() != null) {
                        updateManager = UpdateManager.getInstance(getActivity());
                        // The runnable given to showUpdateConfirm rebuilds the rows and reloads
                        // the timetable, again only while the fragment is attached.
                        updateManager.showUpdateConfirm(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    buildItems();
                                    reloadTimetable();
                                }
                            }
                        }, null);
                    }
                    if (analyticsTracker != null) {
                        analyticsTracker.logEvent("settings_update_pressed", "update_available", true);
                    }
                }

                @Override
                public void onNoUpdates() {
                    if (getActivity() != null) {
                        Toast toast = Toast.makeText(getActivity(), R.string.no_update_available, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // The rows are rebuilt so that the update time and check count reflect
                        // this check.
                        buildItems();
                    }
                    if (analyticsTracker != null) {
                        analyticsTracker.logEvent("settings_update_pressed", "update_available", false);
                    }
                }

                @Override
                public void onError(String s) {

                }
            });
            updateManager.fetchUpdates(true);
        } else {
            Toast.makeText(getActivity(), R.string.no_connection_for_update, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateManager = UpdateManager.getInstance(getActivity());
        languageManager = LanguageManager.getInstance(getActivity());
        // The language is applied before buildItems makes any getString call, so row titles use
        // the chosen language.
        languageManager.applyLanguage();

        analyticsTracker = Analytics.getInstance(getActivity());
        analyticsTracker.init(getActivity());

        buildItems();

        // From KITKAT on, the list's top padding equals the status bar height and clipToPadding is
        // off, so rows start below the bar yet scroll under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
            int margin = getResources().getDimensionPixelOffset(R.dimen.fragment_margin);
            listView.setPadding(margin, statusBarHeight, margin, 0);
            listView.setClipToPadding(false);
        }

        // Header and footer are not selectable and are added before setAdapter, which older
        // ListView versions require. A recreated view reuses the list, which has them already.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView, null, false);
            listView.addFooterView(footerView, null, false);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition counts the header, so each position maps to the right row. The
                // header and footer were added with null data, return null here and are skipped.
                SettingsBaseItem item = (SettingsBaseItem) listView.getItemAtPosition(position);

                if (item != null && item.getRunnable() != null) {
                    item.getRunnable().run();
                }
            }
        });

        // The header and footer each open a fixed web page through an ACTION_VIEW intent.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/")));
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/")));
            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LanguageManager.getInstance(getActivity()).applyLanguage();

        // These views are kept in fields and inflated only once, so a recreated fragment view
        // returns the same list, header and footer.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.settings_header, container, false);
        }

        if (footerView == null) {
            footerView = inflater.inflate(R.layout.settings_footer, container, false);
        }

        if (listView == null) {
            listView = (ListView)inflater.inflate(R.layout.settings_list_view, container, false);
        }

        return listView;
    }
}
