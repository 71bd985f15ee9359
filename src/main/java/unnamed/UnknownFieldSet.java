package unnamed;

/**
 * The fields of a message that its type does not know, kept so that they survive a copy.
 */
public class UnknownFieldSet implements Cloneable {

    @Override
    public UnknownFieldSet clone() {
        try {
            return (UnknownFieldSet) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
