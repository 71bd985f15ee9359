/*
 * A concrete subclass of DelegateBase that adds no members of its own.
 */
package unnamed;

public class BaseDelegate extends DelegateBase
{
}
