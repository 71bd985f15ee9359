/*
 * A client that is set up through Builder and then connected by checking whether Play services is
 * available. The builder collects the context, the APIs and the two listeners, and build hands
 * them to the constructor. connect sets the connected flag and calls only one of the listeners,
 * depending on that check. The call tracker, pending holders and client map live here so that
 * connection states can read and change them. shouldDeferDisconnect reports whether any tracked
 * call is still outstanding.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.zzqx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of Play services for the APIs added to it. connect succeeds only where Play services is
 * available; otherwise the failure listener gets the reason and the client stays disconnected.
 */
public class ApiClient {

    public final Context context;
    public final List<Api<?>> apis;
    public final ConnectionCallbacks connectionCallbacks;
    public final OnConnectionFailedListener connectionFailedListener;
    public boolean connected = false;

    public ApiClient(Builder builder) {
        context = builder.context;
        // This is the builder's own list, not a copy, so an addApi on the builder after build also
        // changes this client's APIs.
        apis = builder.apis;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public void connect() {
        int result = PlayServicesChecker.getInstance().isAvailable(context);
        // Only SUCCESS counts as connected; the same check also re-runs on a later connect.
        connected = result == ConnectionResult.SUCCESS;
        if (connected) {
            if (connectionCallbacks != null) {
                // No connection hint is ever passed.
                connectionCallbacks.onConnected(null);
            }
        } else if (connectionFailedListener != null) {
            // The failure listener receives the availability code from the checker, wrapped in a
            // ConnectionResult.
            connectionFailedListener.onConnectionFailed(new ConnectionResult(result));
        }
    }

    public void disconnect() {
        // Only the flag is cleared; tracked calls, pending holders and clients stay as they are.
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    // The calls and pending holders that ApiClientState sees; clients by API, as connected.
    public final ApiClientStateManager.CallTracker callTracker = new ApiClientStateManager.CallTracker();
    public final List<zzqx> pendingHolders = new ArrayList<>();
    public final Map<Api<?>, Api.Client> clients = new HashMap<>();

    public Api.Client getClient(Api<?> api) {
        // Gives null for an API that has no client in the map.
        return clients.get(api);
    }

    /**
     * A disconnect waits while sent calls are still tracked.
     */
    public boolean shouldDeferDisconnect() {
        // True while at least one sent call is tracked; it turns false only after
        // CallTracker.clear or when the set is emptied.
        return !callTracker.calls.isEmpty();
    }

    public static class Builder {

        public final Context context;
        public final List<Api<?>> apis = new ArrayList<>();
        public ConnectionCallbacks connectionCallbacks;
        public OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
