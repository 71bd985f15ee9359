package unnamed;

/**
 * Keeps only the third and the last constructor argument.
 */
public class IntPair {
    public final int primaryValue;
    public final int secondaryValue;

    /**
     * For example, (1, 2, 3, 4, 5, true, 6) gives primaryValue 3 and secondaryValue 6.
     */
    public IntPair(int p1, int p2, int p3, int p4, int p5, boolean b, int p6) {
        this.primaryValue = p3;
        this.secondaryValue = p6;
    }
}
