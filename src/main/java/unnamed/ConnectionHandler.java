/*
 * Implements an API-client state that runs calls straight away and handles a deferred disconnect.
 * submit and enqueue both go through executeRequest, which registers the call with the client's
 * call tracker and then either hands it to the client through zzb or fails it; a dead remote
 * becomes a posted suspension. The disconnecting flag is shared by connect, disconnect,
 * resetConnecting and onConnectionSuspended, and all of them coordinate through the mediator.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzah;
import com.google.android.gms.internal.zzpm$zza;
import com.google.android.gms.internal.zzqx;

import java.util.Iterator;

public class ConnectionHandler implements ApiClientState
{
  public boolean disconnecting = false;
  public final ApiClientStateManager mediator;

  public ConnectionHandler(ApiClientStateManager mediator)
  {
	  this.mediator = mediator;
  }

  @Override
  public void connect()
  {
    // Only a pending deferred disconnect is cancelled here, and a connected callback with no hint
    // is posted; otherwise connect does nothing.
    if (disconnecting)
    {
      disconnecting = false;
      mediator.post(new ApiClientStateManager.StateTask(this)
      {
        @Override
        public void run() {
          mediator.callbacks.onConnected(null);
        }
      });
    }
  }
  
  @Override
  public <A extends Api.AnyClient, R extends ApiResult, T extends zzpm$zza<R, A>> T submit(T call)
  {
    enqueue(call);
    return call;
  }
  
  @Override
  public <A extends Api.AnyClient, T extends zzpm$zza<? extends ApiResult, A>> T enqueue(T call)
  {
    try
    {
      executeRequest(call);
    }
    catch (DeadObjectException e)
    {
      // A dead remote is reported as a suspension with cause 1, posted through the mediator rather
      // than run inline.
      mediator.post(new ApiClientStateManager.StateTask(this)
      {
        @Override
        public void run() {
          ConnectionHandler.this.onConnectionSuspended(1);
        }
      });
    }
    return call;
  }
  
  public final <A extends Api.AnyClient> void executeRequest(zzpm$zza<? extends ApiResult, A> request)
    throws DeadObjectException
  {
    mediator.apiClient.callTracker.track(request);
    Api.Client client = mediator.apiClient.getClient(request.zzans());
    // A call goes ahead if its client is connected or no connection result is recorded for its
    // API; otherwise it fails with status code 17.
    if ((client.isConnected()) || (!mediator.connectionResults.containsKey(request.zzans())))
    {
      ((zzpm$zza) request).zzb((client instanceof zzah) ? ((zzah) client).zzatn() : client);
      return;
    }
    request.zzz(new Status(17));
  }
  
  @Override
  public boolean disconnect()
  {
    if (disconnecting) {
      return false;
    }
    // When the disconnect must wait, the pending holders are notified and false is returned; a
    // second call while still waiting also returns false, from the check above.
    if (mediator.apiClient.shouldDeferDisconnect())
    {
      disconnecting = true;
      Iterator<zzqx> iterator = mediator.apiClient.pendingHolders.iterator();
      while (iterator.hasNext())
      {
        zzqx holder = iterator.next();
        holder.zzaqx();
      }
      return false;
    }
    mediator.setConnectionResult(null);
    return true;
  }
  
  public void resetConnecting()
  {
    if (disconnecting)
    {
      disconnecting = false;
      mediator.apiClient.callTracker.clear();
      disconnect();
    }
  }
  
  @Override
  public void onConnected(Bundle connectionHint) {}
  
  @Override
  public void onReady() {}
  
  @Override
  public void onConnectionSuspended(int cause)
  {
    mediator.setConnectionResult(null);
    mediator.callbacks.onConnectionSuspended(cause, disconnecting);
  }
  
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult, Api<?> api, int availabilityStatus) {}

}
