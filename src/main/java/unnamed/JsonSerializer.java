package unnamed;

import org.json.JSONObject;

/**
 * A JSON serializer produces JSON objects representing records.
 */
public interface JsonSerializer {
    /**
     * Converts a record to a JSON representation.
     */
    JSONObject toJson(JsonRecord from);
}
