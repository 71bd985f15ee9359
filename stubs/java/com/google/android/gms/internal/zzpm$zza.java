// Stand-in for a Google Play services internal (not served): one call of an API; zzans names the
// API, zzb runs the call on that API's client, zzz ends it with a failure status.
package com.google.android.gms.internal;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

public abstract class zzpm$zza<R, A extends Api.AnyClient> {

    public final Api<?> api;
    public Status failure;

    public zzpm$zza(Api<?> api) {
        this.api = api;
    }

    public Api<?> zzans() {
        return api;
    }

    public abstract void zzb(A client) throws DeadObjectException;

    public void zzz(Status status) {
        failure = status;
    }
}
