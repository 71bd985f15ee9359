// Stand-in for a Google Play services internal (not served): a client that hands the calls of its
// API to another client, returned by zzatn.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Api;

public abstract class zzah implements Api.Client {

    public abstract Api.AnyClient zzatn();
}
