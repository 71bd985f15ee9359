package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.zzpm$zza;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds what the connection states of an API client share: the client, its callbacks, the
 * connection results by API, and the main thread that state tasks are posted to.
 */
public class ApiClientStateManager {
  public final ApiClient apiClient;
  public final Callbacks callbacks;
  public final Map<Api<?>, ConnectionResult> connectionResults = new HashMap<>();
  public final Handler handler = new Handler(Looper.getMainLooper());
  public ConnectionResult connectionResult;

  public ApiClientStateManager(ApiClient apiClient, Callbacks callbacks) {
    this.apiClient = apiClient;
    this.callbacks = callbacks;
  }

  public void post(StateTask task) {
    handler.post(task);
  }

  /**
   * Null clears the result.
   */
  public void setConnectionResult(ConnectionResult connectionResult) {
    this.connectionResult = connectionResult;
  }

  public interface Callbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause, boolean disconnecting);
  }

  /**
   * Work that a state posts to run later.
   */
  public abstract static class StateTask implements Runnable {
    public final ApiClientState state;

    public StateTask(ApiClientState state) {
      this.state = state;
    }
  }

  /**
   * The calls that were sent to the client, until cleared.
   */
  public static class CallTracker {
    public final Set<zzpm$zza<?, ?>> calls = new HashSet<>();

    public void track(zzpm$zza<?, ?> call) {
      calls.add(call);
    }

    public void clear() {
      calls.clear();
    }
  }
}
