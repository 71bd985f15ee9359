/*
 * Static helpers for hashing and comparing arrays, in which null and empty arrays count as the
 * same and null elements are skipped. The equals and hash helpers for each array kind agree, so
 * equal arrays hash alike. A last helper gives a destination the clone of the source's
 * unknown-field set.
 */
package unnamed;

import com.google.android.gms.internal.zzapp;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Helper functions for array equality, array hashing and copying unknown fields.
 */
public final class ProtoUtil {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final Object lock;

    static {
        Charset.forName("ISO-8859-1");
        lock = new Object();
    }

    /**
     * A null array equals an empty one, so null against new int[0] returns true. A non-empty array
     * against null reaches Arrays.equals and returns false.
     */
    public static boolean equalsIntArray(int[] int1, int[] int2) {
        if (int1 == null || int1.length == 0) {
            return int2 == null || int2.length == 0;
        }
        return Arrays.equals(int1, int2);
    }

    /**
     * Compares two arrays element by element, ignoring null elements.
     */
    public static boolean equalsObjectArray(final Object[] array1, final Object[] array2) {
        // Walks both arrays with separate cursors that skip nulls, so {a, null, b} equals {a, b,
        // null}: a matches a, both cursors move to b, then both run off the end.
        final int length1 = (array1 == null) ? 0 : array1.length;
        final int length2 = (array2 == null) ? 0 : array2.length;

        int i = 0;
        int j = 0;
        while (true) {
            while ((i < length1) && (array1[i] == null)) {
                i++;
            }
            while ((j < length2) && (array2[j] == null)) {
                j++;
            }

            boolean finished1 = (i >= length1);
            boolean finished2 = (j >= length2);
            if (finished1 && finished2) {
                return (true);
            } else if (finished1 != finished2) {
                return (false);
            }

            if (!array1[i].equals(array2[j])) {
                return (false);
            }

            i++;
            j++;
        }
    }

    public static int hashIntArray(final int[] array) {
        // Guarded because Arrays.hashCode returns 1 for an empty array but 0 for null; this keeps
        // both at 0 to match equalsIntArray.
        if ((array == null) || (array.length==0)) {
            return 0;
        }
        return Arrays.hashCode(array);
    }

    /**
     * Hashes the non-null elements of the array.
     */
    public static int hashObjectArray(final Object[] array) {
        final int length = (array == null) ? 0 : array.length;
        int hashcode = 0;

        for (int i = 0; i < length; i++) {
            final Object element = array[i];

            // Skipping nulls makes {x, null} hash like {x}, matching equalsObjectArray.
            if (element != null) {
                hashcode = 31 * hashcode + element.hashCode();
            }
        }

        return hashcode;
    }

    public static void copyUnknownFields(final zzapp item_from, final zzapp item_to) {
        // When the source has no unknown fields, the destination keeps whatever it had.
        if (item_from.bjx != null) {
            item_to.bjx = (UnknownFieldSet)item_from.bjx.clone();
        }
    }
}
