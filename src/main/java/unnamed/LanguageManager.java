package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the user's language ("en" or "hu") in the preferences and applies it to the resources.
 */
public class LanguageManager {
    private static LanguageManager instance;

    private Context context;
    private SharedPreferences prefs;

    private LanguageManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call keeps the given context, so the language is applied to the newest screen.
     */
    public static LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * On the very first start the device's language is stored, Hungarian or else English.
     */
    public void init() {
        if (getLanguage() == null) {
            setLanguage("hu".equals(Locale.getDefault().getLanguage()) ? "hu" : "en");
        }
        applyLanguage();
    }

    public String getLanguage() {
        return prefs.getString("language", null);
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).commit();
    }

    public void applyLanguage() {
        String language = getLanguage();
        if (language == null || context == null) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private void update(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
