package unnamed;

/**
 * A thread whose owner can mark it cancelled; the work itself checks isCanceled().
 */
public class CancelableThread extends Thread {

    public volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
