package unnamed;

import android.content.SharedPreferences;

/**
 * Source of the shared preferences and their editor.
 */
public interface PreferencesSource {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    /**
     * Persists a given editor's changes, reporting the outcome as a boolean.
     */
    boolean commit(SharedPreferences.Editor editor);
}
