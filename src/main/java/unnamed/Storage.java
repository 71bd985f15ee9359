/*
 * Read-only lookup of strings by key, plus the raw bytes.
 */
package unnamed;

import java.util.Iterator;

public interface Storage {

    Iterator<String> keys();

    boolean contains(String key);

    String get(String key);

    byte[] getBytes();
}
