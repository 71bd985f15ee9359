package unnamed;

/**
 * Shared empty instance; every instance of this class is equal to every other.
 */
public final class EmptyUnknownFieldSet extends UnknownFieldSet {
    @Deprecated
    public EmptyUnknownFieldSet() {
    }

    public static final EmptyUnknownFieldSet INSTANCE = new EmptyUnknownFieldSet();

    /**
     * Any two instances compare equal, so hashCode returns one value shared by the class to stay
     * consistent.
     */
    public boolean equals(Object object) {
        return ((this == object) || (object instanceof EmptyUnknownFieldSet));
    }

    public int hashCode() {
        return (EmptyUnknownFieldSet.class.hashCode());
    }
}
