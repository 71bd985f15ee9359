package unnamed;

/**
 * A part of a screen that an ActivityHost keeps under a tag.
 */
public interface HostedFragment {
}
