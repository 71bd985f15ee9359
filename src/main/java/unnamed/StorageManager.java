package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's fonts from assets/fonts once and keeps them.
 */
public class StorageManager {
    private static StorageManager instance;

    private Context context;
    private HashMap<String, Typeface> typefaces = new HashMap<>();

    private StorageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
