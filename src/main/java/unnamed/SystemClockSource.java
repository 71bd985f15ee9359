package unnamed;

/**
 * Gets the current time from system clock.
 *
 */
public class SystemClockSource implements TimeSource {

    /**
     * Wall-clock milliseconds since the epoch. The value jumps when the device time is changed.
     */
    @Override
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }

}
