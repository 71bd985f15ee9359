package unnamed;

/**
 * A value with the time it was taken.
 */
public abstract class TimestampedBase {

    public abstract long getTimestamp();

    public abstract Payload getValue();
}
