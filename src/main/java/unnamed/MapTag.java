package unnamed;

/**
 * A key and value pair of the map data, such as highway=primary.
 */
public class MapTag {
    public final String key;
    public final String value;

    public MapTag(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
