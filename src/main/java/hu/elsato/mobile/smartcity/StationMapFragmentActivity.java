/*
 * Shows stop details for a route. launch packs the route, direction, alternative, station and
 * departure time into the intent, and onCreate hands all extras to a StopDetailFragment, or
 * finishes when the route is missing. Location updates run only between onResume and onPause, and
 * only if onCreate got that far. The status bar tint is turned on in onCreate and off in
 * onDestroy.
 */
package hu.elsato.mobile.smartcity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import hu.elsato.mobile.smartcity.api.models.timetable.Route;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;

import java.util.Date;

import unnamed.DialogFactory;
import unnamed.LocationProvider;
import unnamed.StopDetailFragment;

/**
 * A fragment activity which opens with its contents immediately.
 * To set it up, a Route object must be passed in the Intent extras.
 */
public class StationMapFragmentActivity extends BaseActivity {

    /**
     * Stays null when onCreate finishes early, which keeps onResume and onPause from touching
     * location.
     */
    public LocationProvider locationProvider;

    public static void launch(Activity activity, Route route, int directionId, int alternativeIndex, Station selectedStation, Date selectedDepartureTime) {

        // Nothing is launched when DialogFactory.isContextUsable rejects the activity.
        if (DialogFactory.isContextUsable(activity)) {

            // launch stop detail view
            Intent intent = new Intent(activity, StationMapFragmentActivity.class);
            intent.putExtra("route", route);
            intent.putExtra("direction_id", directionId);
            intent.putExtra("selected_alternative", alternativeIndex);
            intent.putExtra("selected_station", selectedStation);
            // A missing departure time is stored as -1, since a long extra cannot be null;
            // otherwise its epoch milliseconds are stored.
            intent.putExtra("selected_departure_time", selectedDepartureTime == null ? -1L : selectedDepartureTime.getTime());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public final void replaceFragment(Fragment baseFragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills the container and tags the new fragment with its class string;
        // commit is asynchronous, so the fragment appears after this call returns.
        transaction.replace(R.id.fragmentContainer, baseFragment, baseFragment.getClass().toString());
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so the closing transition uses the fast reduce animations;
        // this also covers the early finish calls in onCreate.
        overridePendingTransition( R.anim.reduce_slide_in_fast, R.anim.reduce_slide_out_fast);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_routemap);
        super.onCreateInit();
        // Turned on after onCreateInit, which disables the tint on KitKat and later.
        activityStatusBarManager.setStatusBarTintEnabled(true);

        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        } else {
            final Bundle extras = getIntent().getExtras();
            // Missing extras and a missing route both end the screen before any fragment or
            // location provider is created.
            final Route knownRoute = (Route) extras.get("route");

            if (knownRoute == null) {
                finish();
            } else {
                replaceFragment(StopDetailFragment.newInstance(extras));
                locationProvider = LocationProvider.getInstance(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityStatusBarManager.setStatusBarTintEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (locationProvider != null) {
            locationProvider.startUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }
    }
}
