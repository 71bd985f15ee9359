// Stand-in for a Google Play services internal (not served): a holder of a pending call that is
// told by zzaqx that its client is disconnecting.
package com.google.android.gms.internal;

public interface zzqx {
    void zzaqx();
}
