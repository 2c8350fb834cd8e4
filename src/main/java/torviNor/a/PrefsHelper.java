package torviNor.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beauty panel's settings, in the "torvinor_beauty" preferences.
 */
public final class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getPrefs(Context context) {
        return new PrefsHelper(context.getApplicationContext().getSharedPreferences("torvinor_beauty", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
