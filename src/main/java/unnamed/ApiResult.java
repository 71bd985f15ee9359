package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * The result of an API call.
 */
public interface ApiResult {
    Status getStatus();
}
