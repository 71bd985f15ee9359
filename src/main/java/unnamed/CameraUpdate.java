package unnamed;

/**
 * A camera change made by CameraUpdateFactory, handed to the host by moveCamera and animateCamera.
 */
public final class CameraUpdate {
    public final RemoteObjectHandle handle;

    public CameraUpdate(RemoteObjectHandle handle) {
        this.handle = Preconditions.checkNotNull(handle);
    }

    public RemoteObjectHandle getHandle() {
        return handle;
    }
}
