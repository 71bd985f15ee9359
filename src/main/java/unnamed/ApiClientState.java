package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.zzpm$zza;

/**
 * A state of an API client's connection, which handles the client's calls and connection events
 * while the client is in it.
 */
public interface ApiClientState {
  void connect();

  <A extends Api.AnyClient, R extends ApiResult, T extends zzpm$zza<R, A>> T submit(T call);

  <A extends Api.AnyClient, T extends zzpm$zza<? extends ApiResult, A>> T enqueue(T call);

  /**
   * Returns false when the disconnect is deferred or not made.
   */
  boolean disconnect();

  void onConnected(Bundle connectionHint);

  void onReady();

  void onConnectionSuspended(int cause);

  void onConnectionFailed(ConnectionResult connectionResult, Api<?> api, int availabilityStatus);
}
