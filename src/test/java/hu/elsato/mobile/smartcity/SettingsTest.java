/*
 * Robolectric tests of the settings screen and of the start-up question about an outdated
 * timetable. Each test gets an engine with no timetable, a new update manager, and a temporary
 * copy of stubs/data served by a local UpdateServer, so a test may rewrite the served files
 * without affecting the others. tearDown stops the server and deletes the copy. openSettings
 * launches MainActivity against the server, then builds the settings activity from the intent it
 * queued and returns its SettingsFragment. tap and dialog drive that screen through its list rows
 * and the latest MaterialDialog; one test instead draws a BadgeButton label on a recording Canvas.
 */
package hu.elsato.mobile.smartcity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.api.SmartCity2Lib2;
import hu.elsato.mobile.smartcity.fragments.SettingsFragment;
import hu.elsato.mobile.smartcity.views.BadgeButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Start;
import standin.UpdateServer;
import unnamed.LanguageManager;
import unnamed.TextLabelDrawer;
import unnamed.UpdateManager;

import static hu.elsato.mobile.smartcity.LinesTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: language, data update, licences; and the outdated timetable question. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Temporary directory holding this test's copy of the sample data; it is created in setUp and
     * removed in tearDown.
     */
    private File data;
    private UpdateServer server;

    /**
     * A fresh process (no timetable in the engine, a new update manager); the stand-in server
     * serves a copy of the sample data that a test may change.
     */
    @Before
    public void setUp() throws Exception {
        // Frees any timetable left in the engine singleton by an earlier test, so each test starts
        // without one loaded.
        SmartCity2Lib2.get().freeTimetableImmediately();
        // The new instance is only constructed and its reference is not kept.
        new UpdateManager(RuntimeEnvironment.getApplication());
        data = Files.createTempDirectory("data").toFile();
        // The relative path resolves against the working directory of the test run; if stubs/data
        // is absent, listFiles returns null and the loop throws NullPointerException.
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new UpdateServer(data);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Reverse order places every file before the directory that holds it, so each directory is
        // already empty when it is deleted; try-with-resources closes the stream from Files.walk.
        try (Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    private SettingsFragment openSettings() throws InterruptedException {
        // Robolectric does not start queued activities by itself, so the intent that
        // Settings2FragmentActivity.start queued on MainActivity is read back from its shadow and
        // built by hand.
        MainActivity activity = Start.start(server.getUrl());
        Settings2FragmentActivity.start(activity);
        Settings2FragmentActivity settings = Robolectric.buildActivity(Settings2FragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The fragment is found by the container id R.id.settingsFragment in the settings layout.
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    /** Taps the settings row with the given name. */
    private static void tap(SettingsFragment fragment, int name) throws InterruptedException {
        // Rows are matched by their displayed name against the string resource, so the lookup
        // follows the current locale.
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i).getName().equals(fragment.getString(name))) {
                // ListView positions count header views first. With one header, the item at index
                // 0 sits at position 1, and the same number is passed as the id.
                int position = i + fragment.listView.getHeaderViewsCount();
                fragment.listView.performItemClick(null, position, position);
                // settle lets the click's work finish before the caller looks for a dialog.
                settle();
                return;
            }
        }
        // Reached only when no row carries that name.
        throw new AssertionError("no row " + fragment.getString(name));
    }

    private static MaterialDialog dialog() {
        // This is the latest dialog shown anywhere in the test. The cast fails if that dialog is
        // not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void languageChangeAsksThenStoresAndAppliesTheLocale() throws Exception {
        // Choosing Hungarian first only asks, and the language stays "en". After the positive
        // button, LanguageManager reports "hu", and MainActivity is restarted with a Hungarian
        // configuration whose from-field hint is "Honnan".
        SettingsFragment fragment = openSettings();
        tap(fragment, R.string.lang_hu);
        assertEquals(fragment.getString(R.string.language_change_description), dialog().getContentView().getText().toString());
        assertEquals("en", LanguageManager.getInstance(fragment.getActivity()).getLanguage());

        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("hu", LanguageManager.getInstance(fragment.getActivity()).getLanguage());
        // The restart intent is taken from the settings activity's shadow and built by hand, as in
        // openSettings.
        Intent restart = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("hu", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Honnan", ((TextView) restarted.findViewById(R.id.fromEditText)).getHint().toString());
    }

    @Test
    public void newerComponentIsFoundAndInstalledFromSettings() throws Exception {
        SettingsFragment fragment = openSettings();
        // The timetable on the device is older than the server's version 1.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        // commit, not apply, so the value is written before the tap reads it.
        prefs.edit().putLong("timetable", 0).commit();
        tap(fragment, R.string.check_for_update);
        // The check finishes off the main thread, so settle is repeated up to 50 times until a
        // MaterialDialog appears; the click below fails if none does.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            settle();
        }
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Same bounded wait for installation: the stored value goes from 0 to 1 once the download
        // is installed, and the assertion fails if 50 rounds were not enough.
        for (int i = 0; i < 50 && prefs.getLong("timetable", 0) < 1; i++) {
            settle();
        }
        assertEquals(1, prefs.getLong("timetable", 0));
    }

    @Test
    public void outdatedTimetableBringsTheReloadQuestion() throws Exception {
        // Shortens the served timetable's day count from 3650 to 1 so that the data counts as
        // outdated at start-up. MainActivity then asks the settings_changed question, and its
        // positive button opens Settings2FragmentActivity.
        File timetable = new File(data, "sc_timetable.bin");
        String json = new String(Files.readAllBytes(timetable.toPath()), StandardCharsets.UTF_8);
        // replace leaves the text unchanged when the exact spacing is not present, and the
        // question would then not appear.
        Files.write(timetable.toPath(), json.replace("\"days\": 3650", "\"days\": 1").getBytes(StandardCharsets.UTF_8));
        MainActivity activity = Start.start(server.getUrl());
        // Lets start-up work run so the question dialog is showing before it is read.
        settle();
        assertEquals(activity.getString(R.string.settings_changed), dialog().getContentView().getText().toString());

        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings2FragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A settings button's badge keeps to the side that its gravity names. */
    @Test
    public void badgeIsDrawnAtItsGravity() {
        // Only drawRoundRect is overridden, so the recorded rectangle is the badge background.
        // Each gravity is combined with BOTTOM. For LEFT and START the left edge must be 0, and
        // for RIGHT and END the right edge must be 300, the width passed to layout.
        BadgeButton button = new BadgeButton(RuntimeEnvironment.getApplication());
        button.layout(0, 0, 300, 60);
        TextLabelDrawer badge = button.getBadgeIndicator();
        badge.setText("2");
        // A one-element array lets the anonymous Canvas store the rectangle, which a plain local
        // could not, since captured locals must be effectively final.
        final RectF[] drawn = new RectF[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn[0] = rect;
            }
        };
        // START and END are checked alongside LEFT and RIGHT; the test expects each pair to land
        // on the same side.
        for (int gravity : new int[] {Gravity.LEFT, Gravity.START}) {
            badge.gravity = gravity | Gravity.BOTTOM;
            badge.drawLabel(canvas);
            assertEquals(0, drawn[0].left, 0);
        }
        for (int gravity : new int[] {Gravity.RIGHT, Gravity.END}) {
            badge.gravity = gravity | Gravity.BOTTOM;
            badge.drawLabel(canvas);
            assertEquals(300, drawn[0].right, 0);
        }
    }

    @Test
    public void recreatedViewKeepsOneHeaderAndFooter() throws Exception {
        // Detaching and reattaching the fragment recreates its view, and the list must still hold
        // exactly one header and one footer rather than one more of each per recreation.
        SettingsFragment fragment = openSettings();
        FragmentManager manager = fragment.getFragmentManager();
        // commitNow runs each transaction at once, so the attach starts from the finished detach.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();

        assertEquals(1, fragment.listView.getHeaderViewsCount());
        assertEquals(1, fragment.listView.getFooterViewsCount());
    }

    @Test
    public void licenceOpensItsText() throws Exception {
        // Tapping the licences row shows a list dialog; clicking its first entry opens a second
        // dialog, now the latest, with that licence's title and text.
        SettingsFragment fragment = openSettings();
        tap(fragment, R.string.licenses);
        MaterialDialog list = dialog();
        // findViewHolderForAdapterPosition only returns holders for rows that are laid out;
        // position 0 is the first entry.
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals("Support Library", dialog().getTitleView().getText().toString());
        assertTrue(dialog().getContentView().getText().toString().contains("Apache License, Version 2.0"));
    }
}
