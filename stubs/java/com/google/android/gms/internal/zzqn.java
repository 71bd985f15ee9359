// Stand-in for a Google Play services internal (not served): holds a listener with the looper it is
// called on, until clear drops it.
package com.google.android.gms.internal;

import android.os.Looper;

public final class zzqn<L> {

    public final Looper looper;
    public volatile L listener;

    public zzqn(Looper looper, L listener) {
        this.looper = looper;
        this.listener = listener;
    }

    public void clear() {
        listener = null;
    }
}
