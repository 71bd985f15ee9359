package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

/**
 * Moves the map's camera to a point with an animation.
 */
public final class MapAnimator {

    /**
     * A zoom of 0 keeps the current zoom. A delay above 0 starts the animation that many
     * milliseconds later. A null target does nothing.
     */
    public static void animateTo(final GoogleMapWrapper map, final LatLng target, int delayMillis, final int zoom) {
        if (target == null) {
            return;
        }
        Runnable animation = new Runnable() {
            @Override
            public void run() {
                map.animateCamera(zoom > 0 ? CameraUpdateFactory.newLatLngZoom(target, zoom) : CameraUpdateFactory.newLatLng(target));
            }
        };
        if (delayMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(animation, delayMillis);
        } else {
            animation.run();
        }
    }
}
