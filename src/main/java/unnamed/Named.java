/*
 * Extends Storage with a single accessor that returns a name string.
 */
package unnamed;

public interface Named extends Storage
{
  String getName();
}
