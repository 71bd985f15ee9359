/*
 * An immutable ApiResult holding only the Status given at construction.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class StatusResult implements ApiResult
{
	
  public final Status status;
  
    public StatusResult(Status status, PendingResult<?>[] batchResultList)
    {
        this.status = status;
    }
	
	@Override
	public Status getStatus() {
		return status;
	}
}
