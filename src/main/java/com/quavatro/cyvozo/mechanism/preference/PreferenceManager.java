package com.quavatro.cyvozo.mechanism.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * The app's general settings in one SharedPreferences file. Values put are kept in an editor and
 * written by {@link #commit()} (at once) or {@link #apply()} (in the background).
 */
public final class PreferenceManager {

    private static final String FILE = "app_preference";
    private static volatile PreferenceManager instance;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /** The keys that hold a value. */
    public java.util.Set<String> getKeys() {
        return preferences.getAll().keySet();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public synchronized PreferenceManager putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public synchronized PreferenceManager putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public synchronized PreferenceManager putInt(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public synchronized PreferenceManager putLong(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    /** Removes the key and writes the change in the background. */
    public synchronized void remove(String key) {
        editor().remove(key).apply();
    }

    /** Writes the values put so far; false when the write failed. */
    public synchronized boolean commit() {
        return editor().commit();
    }

    /** Writes the values put so far in the background. */
    public synchronized void apply() {
        editor().apply();
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
