/*
 * Robolectric tests of favourite destinations, driven through the real home screen. Each test sets
 * the clock to a Wednesday morning and builds a new UpdateManager. It then drops the process-wide
 * favourite planner, starts a local update server over stubs/data and launches MainActivity
 * against it. Taps, searches and LinesTest.settle pump the main looper while background threads
 * answer. A restart is imitated by clearing the same static references and building a new
 * MainActivity, so the favourites can only come back from their store. The clock has to be set
 * before the activity starts, so that planned trips fall in the sample lines' service hours.
 */
package hu.elsato.mobile.smartcity;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.models.Favorite;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Start;
import standin.UpdateServer;
import unnamed.FavoriteEditFragment;
import unnamed.FavoriteItem;
import unnamed.FavoritePlanner;
import unnamed.FavoritesPager;
import unnamed.FilterScreen;
import unnamed.PlannerFragment;
import unnamed.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourite destinations: adding one on the home screen's add card, and its card after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed") // so that the planners read the test's clock
public class FavoritesTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private UpdateServer server;
    private MainActivity activity;

    /** Each test starts as a fresh install, without favourites. */
    @Before
    public void setUp() throws Exception {
        PlannerTest.wednesdayMorning();
        new UpdateManager(RuntimeEnvironment.getApplication());
        // Cleared before the launch, so the new activity cannot see favourites held in memory by
        // an earlier test.
        forgetFavorites();
        server = new UpdateServer(new File("stubs/data"));
        activity = Start.start(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The favourites live as long as the process. */
    private static void forgetFavorites() {
        // Both static references are nulled, so that no lookup can hand back the earlier in-memory
        // list.
        FavoritePlanner.instance = null;
        MainActivity.favoritePlanner = null;
    }

    /** Taps the add card, the only card while there are no favourites. */
    private FavoriteEditFragment openNewFavorite() throws InterruptedException {
        FavoritesPager favorites = activity.controlLayout.findControlBox(FavoritesPager.class);
        // With no favourites yet, child 0 of the pager is the add card.
        favorites.pager.getChildAt(0).performClick();
        // Lets the fragment transaction run before the current fragment is read.
        LinesTest.settle();
        return (FavoriteEditFragment) activity.getCurrentFragment();
    }

    @Test
    public void addedFavouriteShowsItsPlannedTripAfterARestart() throws Exception {
        FavoriteEditFragment edit = openNewFavorite();
        edit.planner.nameText.setText("Work");
        PlannerTest.search(edit.searchField, "Andrássy út 60");
        // The save button is found in the edit fragment's planner view after the name and
        // destination are filled in.
        edit.planner.getView().findViewById(R.id.favoriteSave).performClick();

        // A new process: the favourites are read back from the store.
        forgetFavorites();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Several settle rounds give the new activity time to load the favourites and plan the
        // card's trip in the background.
        for (int i = 0; i < 5; i++) {
            LinesTest.settle();
        }

        FavoritesPager favorites = activity.controlLayout.findControlBox(FavoritesPager.class);
        FavoriteItem card = (FavoriteItem) favorites.adapter.getItem(0);
        assertEquals("Work", card.getFavorite().getName());
        String trip = card.tripView.getText().toString();
        // (?s) lets . match newlines, so the text may hold the destination anywhere. Its last line
        // must still be a time range and the line, e.g. "10:05 - 10:12 M1".
        assertTrue(trip, trip.matches("(?s).*Andrássy út 60.*\\n\\d\\d:\\d\\d - \\d\\d:\\d\\d M1"));
        // A box not laid out yet is measured to the card height its params fix.
        assertEquals(favorites.layoutParams.height, new FavoritesPager(activity.getSupportFragmentManager(), activity).getHeight());
    }

    @Test
    public void favouriteSavedFromTheResultsHasItsCardBackOnTheHomeScreen() throws Exception {
        PlannerFragment planner = (PlannerFragment) activity.getCurrentFragment();
        PlannerTest.search(planner.fromEditText, "Vörösmarty tér");
        PlannerTest.search(planner.toEditText, "Andrássy út 60");
        planner.planButton.performClick();
        LinesTest.settle();
        // Once a plan is shown, neither the filter screen nor the favourites pager is among the
        // control boxes.
        assertNull(activity.controlLayout.findControlBox(FilterScreen.class));
        assertNull(activity.controlLayout.findControlBox(FavoritesPager.class));

        // The results sheet's toggle opens the save-favourite dialog that the next lines fill in.
        planner.resultsPanel.getView().findViewById(R.id.toggle).performClick();
        LinesTest.settle();
        planner.saveFavoriteDialog.nameText.setText("Opera trip");
        planner.saveFavoriteDialog.getView().findViewById(R.id.favoriteSave).performClick();
        LinesTest.settle();
        // Back collapses the sheet, then takes the planner back to its search panel.
        for (int i = 0; i < 2; i++) {
            activity.onBackPressed();
            LinesTest.settle();
        }
        // One more settle, so that the transitions started by the second back press finish.
        LinesTest.settle();

        // The trip's fields stay, so PLAN is shown again and the dial still gives way to it.
        assertTrue(planner.planButton.isShown());
        assertNull(activity.controlLayout.findControlBox(FilterScreen.class));
        FavoritesPager favorites = activity.controlLayout.findControlBox(FavoritesPager.class);
        FavoriteItem card = (FavoriteItem) favorites.adapter.getItem(0);
        assertEquals("Opera trip", card.getFavorite().getName());
        String trip = card.tripView.getText().toString();
        assertTrue(trip, trip.matches("(?s).*Andrássy út 60.*\\n\\d\\d:\\d\\d - \\d\\d:\\d\\d M1"));
    }

    @Test
    public void aNewSearchReplacesTheOpenAddressPicker() throws Exception {
        FavoriteEditFragment edit = openNewFavorite();
        PlannerTest.search(edit.searchField, "tér");
        PlannerTest.search(edit.searchField, "Andrássy");
        // Two searches in a row must leave exactly one AddressPicker, counted with
        // PlannerTest.pickers.
        assertEquals(1, PlannerTest.pickers(activity));
    }

    @Test
    public void favouriteWithTheNamesOfOneWithoutADestinationIsAddedBesideIt() {
        FavoritePlanner store = FavoritePlanner.getInstance(activity);
        // The first favourite has no coordinates and the second has the same name and address but
        // a LatLng. The store keeps both, so the list size is 2.
        store.addFavorite(new Favorite(1, "Home", "Andrássy út 60", null));
        store.addFavorite(new Favorite(2, "Home", "Andrássy út 60", new LatLng(47.5069, 19.0650)));

        assertEquals(2, store.favorites.size());
    }

    @Test
    public void searchingAnEmptyAddressAsksForOne() throws Exception {
        FavoriteEditFragment edit = openNewFavorite();
        // An empty search text must not start a lookup; it only raises the toast compared below.
        PlannerTest.search(edit.searchField, "");

        assertEquals(activity.getString(R.string.infoToastSearchTextNotEntered), ShadowToast.getTextOfLatestToast());
    }
}
