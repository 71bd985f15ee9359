/*
 * Turns org.json arrays into Java arrays or fixed-size lists of integers or strings, and the list
 * variants wrap the array variants through Arrays.asList. An empty JSON array yields null rather
 * than an empty result. Callers must pass a non-null array, since length() is called on it
 * directly.
 */
package hu.elsato.mobile.smartcity.api.json;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONParseHelper {

    public static List<Integer> parseIntegerList(JSONArray jsonArray) throws JSONException {
        Integer[] array = parseIntegerArray(jsonArray);
        if (array == null) {
            return null;
        }
        return Arrays.asList(array);
    }

    public static Integer[] parseIntegerArray(JSONArray jsonArray) throws JSONException {
        Integer[] result = null;

        // An array with zero elements skips this block and returns null, so callers must handle
        // null and not just an empty array.
        if (jsonArray.length() > 0) {
            result = new Integer[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // getInt throws JSONException for an element that is neither a number nor a
                // numeric string, which aborts the whole parse.
                result[i] = jsonArray.getInt(i);
            }
        }

        return result;
    }

    public static String[] parseStringArray(JSONArray jsonArray) {
        String[] result = null;

        if (jsonArray.length() > 0) {
            result = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // optString never throws, so unlike the integer parser this method declares no
                // JSONException.
                result[i] = jsonArray.optString(i, null);
            }
        }

        return result;
    }

    public static List<String> parseStringList(JSONArray jsonArray) {
        String[] array = parseStringArray(jsonArray);
        if (array == null) {
            return null;
        }
        return Arrays.asList(array);
    }
}
