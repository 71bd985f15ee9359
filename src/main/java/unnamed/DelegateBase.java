package unnamed;

/**
 * Base of the delegates.
 */
public class DelegateBase {
}
