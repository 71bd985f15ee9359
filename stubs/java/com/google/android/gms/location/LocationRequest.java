// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not served):
// how often the fused provider should report, and with which priority.
package com.google.android.gms.location;

public class LocationRequest {

    public long interval;
    public long fastestInterval;
    public int priority;

    /** Sets the wished time between updates, in ms. */
    public LocationRequest h(long interval) {
        this.interval = interval;
        return this;
    }

    /** Sets the shortest time between updates that the receiver accepts, in ms. */
    public LocationRequest g(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    /** Sets the priority (102: balanced power and accuracy). */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
