/*
 * Stores the favorites as one JSON array string under a single preferences key. save serializes
 * every favorite and overwrites that string, and load parses it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import hu.elsato.mobile.smartcity.models.Favorite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the favorites across restarts as one JSON array in the shared preferences.
 */
public class FavoriteStore {
    private static final String PREFERENCES = "favorites";
    private static final String KEY_FAVORITES = "favorites";

    public SharedPreferences preferences;

    public FavoriteStore(Context context) {
        // The application context keeps the store from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Never null: nothing stored, or stored data that cannot be read, gives an empty list.
     */
    public List<Favorite> load() {
        List<Favorite> favorites = new ArrayList<>();
        try {
            // With no key stored, this parses "[]" and returns an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_FAVORITES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // Favorites whose JSON gives null are skipped; a JSONException stops the loop but
                // keeps the favorites read before it.
                Favorite favorite = Favorite.fromJsonFormat(array.getJSONObject(i));
                if (favorite != null) {
                    favorites.add(favorite);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    public boolean save(List<Favorite> favorites) {
        JSONArray array = new JSONArray();
        for (Favorite favorite : favorites) {
            array.put(favorite.toJsonFormat());
        }
        // commit writes synchronously and returns whether the write succeeded, which save passes
        // on.
        return preferences.edit().putString(KEY_FAVORITES, array.toString()).commit();
    }
}
