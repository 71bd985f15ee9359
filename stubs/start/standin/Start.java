// Start of the app with Robolectric as its host (stand-in for a device): boots the real
// SmartcityApplication and MainActivity with the stand-in update server running, storage and
// location access granted and the device in central Budapest, answers the first-run download
// question with yes, waits for the download, prints the texts on the screen and saves it as
// target/start.png.
package standin;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hu.elsato.mobile.smartcity.MainActivity;
import hu.elsato.mobile.smartcity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/data"));
        MainActivity activity = start(server.getUrl());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png");
        server.stop();
    }

    /**
     * Opens the app against the update server at the given URL and runs it until the first screen
     * is up or a dialog other than the download question shows (at most a minute).
     */
    public static MainActivity start(String updateUrl) throws InterruptedException {
        System.setProperty("smartcity.update.url", updateUrl);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.4975);
        location.setLongitude(19.0540);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String question = activity.getString(R.string.sc_init_question);
        for (int i = 0; i < 600 && activity.controlLayout == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                if (!((MaterialDialog) dialog).getContentView().getText().toString().contains(question)) {
                    break;
                }
                ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
