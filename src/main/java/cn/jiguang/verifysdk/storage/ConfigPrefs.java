/*
 * Stores one configuration string and the time it was saved in a private preferences file. init
 * must run first: before it, saveConfig does nothing and both getters return the caller's default.
 */
package cn.jiguang.verifysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cn.jiguang.jverify"
                    , Context.MODE_PRIVATE);
        }
    }

    /**
     * Writes the config and its save time in milliseconds since the epoch in one edit; apply
     * commits it asynchronously.
     */
    public static void saveConfig(String config) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("config", config);
        editor.putLong("config_birth", System.currentTimeMillis());
        editor.apply();
    }

    public static String getConfig(String def) {
        if (prefs == null) {
            return def;
        }
        return prefs.getString("config",def);
    }

    /**
     * Time of the last saveConfig, so callers can judge the config's age; returns def when nothing
     * was saved.
     */
    public static long getConfigBirth(long def) {
        if (prefs == null) {
            return def;
        }
        return prefs.getLong("config_birth",def);
    }
}
