package unnamed;

import android.os.RemoteException;

/**
 * Unchecked form of a RemoteException that the map host raised, so callers need no try/catch.
 */
public final class RemoteApiException extends RuntimeException {

    public RemoteApiException(RemoteException cause) {
        super(cause);
    }
}
