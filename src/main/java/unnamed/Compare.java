package unnamed;

/**
 * Numeric comparisons for primitive types.
 */
public class Compare {

    static {
        // The boxed values are created but not kept
        Long.valueOf(0L);
        Long.valueOf(1L);
        Long.valueOf(-1L);
        Integer.valueOf(0);
        Integer.valueOf(1);
        Integer.valueOf(-1);
        Short.valueOf((short) 0);
        Short.valueOf((short) 1);
        Short.valueOf((short) -1);
        Byte.valueOf((byte) 0);
        Byte.valueOf((byte) 1);
        Byte.valueOf((byte) -1);
        Double.valueOf(0.0);
        Double.valueOf(1.0);
        Double.valueOf(-1.0);
        Float.valueOf(0.0F);
        Float.valueOf(1.0F);
        Float.valueOf(-1.0F);
    }

    /**
     * <p>
     * Compares two <code>byte</code> values numerically. The result is negative
     * if the first is less than the second, zero if the first is equal to the
     * second, and positive if the first is greater than the second.
     * </p>
     *
     * @param x the first <code>byte</code> to compare
     * @param y the second <code>byte</code> to compare
     * @return the difference <code>x - y</code>
     */
    public static int compare(byte x, byte y) {
        // Cannot overflow, since the bytes range from -128 to 127. The result is not limited to
        // -1, 0 and 1: compare(-128, 127) is -255.
        return x - y;
    }

    /**
     * <p>
     * Compares two <code>int</code> values numerically. The result is negative
     * if the first is less than the second, zero if the first is equal to the
     * second, and positive if the first is greater than the second.
     * </p>
     *
     * @param x the first <code>int</code> to compare
     * @param y the second <code>int</code> to compare
     * @return the value <code>0</code> if <code>x == y</code>;
     * <code>-1</code> if <code>x &lt; y</code>;
     * and <code>1</code> if <code>x &gt; y</code>
     */
    public static int compare(final int x, final int y) {
        // No subtraction is used because x - y can overflow: Integer.MIN_VALUE - 1 wraps to a
        // positive number.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * <p>
     * Compares two <code>long</code> values numerically. The result is negative
     * if the first is less than the second, zero if the first is equal to the
     * second, and positive if the first is greater than the second.
     * </p>
     *
     * @param x the first <code>long</code> to compare
     * @param y the second <code>long</code> to compare
     * @return the value <code>0</code> if <code>x == y</code>;
     * <code>-1</code> if <code>x &lt; y</code>;
     * and <code>1</code> if <code>x &gt; y</code>
     */
    public static int compare(final long x, final long y) {
        // Same reasoning as the int version. The result is only ever -1, 0 or 1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * <p>
     * Compares two <code>short</code> values numerically. The result is negative
     * if the first is less than the second, zero if the first is equal to the
     * second, and positive if the first is greater than the second.
     * </p>
     *
     * @param x the first <code>short</code> to compare
     * @param y the second <code>short</code> to compare
     * @return the value <code>0</code> if <code>x</code> == <code>y</code>;
     * <code>-1</code> if <code>x</code> &lt; <code>y</code>;
     * and <code>1</code> if <code>x</code> &gt; <code>y</code>
     */
    public static int compare(short x, short y) {
        // Unlike the byte version, this returns only -1, 0 or 1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
