// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not served):
// the result of an API call that is still to come.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
}
