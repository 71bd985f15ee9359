/*
 * Holds a timestamp and a Payload in final fields and returns them through the TimestampedBase
 * getters; the constructor's string argument v is not stored.
 */
package unnamed;

/**
 * A value that has been tagged with a timestamp.
 *
 */
public final class TimestampedValue extends TimestampedBase {

    public final long timestamp;
    public final Payload value;

    public TimestampedValue(String v, long timestamp, Payload value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Payload getValue() {
        return value;
    }
}
