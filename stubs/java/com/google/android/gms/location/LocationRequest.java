// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not served):
// how often the fused provider should report, and with which priority.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public long interval;
    public long fastestInterval;
    public int priority;

    /** Sets the wished time between updates, in ms. */
    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Sets the shortest time between updates that the receiver accepts, in ms. */
    public LocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
