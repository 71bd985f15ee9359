/*
 * Checks that launching MainActivity uses SmartcityApplication and puts the fragment container and
 * the control layout, in that order, as the first two children of the content view's root.
 */
package hu.elsato.mobile.smartcity;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void setsActivityMainAsContentView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartcityApplication);
        // android.R.id.content holds the inflated layout as child 0, and that layout's own
        // children are checked.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.id.fragmentContainer, content.getChildAt(0).getId());
        assertEquals(R.id.controlLayout, content.getChildAt(1).getId());
    }
}
