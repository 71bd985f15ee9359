package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * A simple performance-measuring class that logs elapsed time.
 */
public class Stopwatch {

  public final String label;
  public final String tag;
  /**
   * Fixed at construction, so changing the log level later has no effect on this instance.
   */
  public final boolean disabled;
  public long startTime;
  public long elapsedTime;

  /**
   * Creates a new stopwatch with the given label and tag. If the log level for
   * the specified tag is not at least VERBOSE, then {@link #start()} and
   * {@link #stop()} will take no action.
   * 
   * @param label human-readable name of the task being measured.
   * @param tag log tag
   */
  public Stopwatch(String label, String tag) {
    this.label = label;
    this.tag = tag;
    disabled = !Log.isLoggable(tag, Log.VERBOSE);
  }

  /**
   * Logs the label and elapsed time under the tag.
   */
  public final void logElapsed() {
    // Logs even when disabled is set.
    Log.v(tag, label + ": " + elapsedTime + "ms");
  }

  /**
   * Starts the clock for the task being measured.
   */
  public synchronized void start() {
    if (disabled) return;
    // elapsedRealtime keeps counting in deep sleep and is not changed by wall-clock adjustments.
    startTime = SystemClock.elapsedRealtime();
    elapsedTime = 0;
  }

  /**
   * Stops the clock for the task being measured and logs the time. If
   * {@link #stop()} has already been called since the last {@link #start()},
   * then no action is taken.
   */
  public synchronized void stop() {
    // A nonzero elapsedTime marks a run that has already stopped. start resets it to 0.
    if (disabled || elapsedTime != 0) return;
    elapsedTime = SystemClock.elapsedRealtime() - startTime;
    logElapsed();
  }
}
