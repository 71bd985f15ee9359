/*
 * Shows the settings layout with the shared BaseActivity setup and closes with its own exit
 * animation; start opens it from any context.
 */
package hu.elsato.mobile.smartcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the settings screen.
 */
public class Settings2FragmentActivity extends BaseActivity {

    // helper method for starting the activity
    public static void start(Context context) {
        context.startActivity(new Intent(context, Settings2FragmentActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it applies to the closing transition: no enter animation, and
        // reduce_slide_out on exit.
        overridePendingTransition(0, R.anim.reduce_slide_out); // change back animation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        super.onCreateInit();
    }
}
