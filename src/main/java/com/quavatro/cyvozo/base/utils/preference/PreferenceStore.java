package com.quavatro.cyvozo.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.Set;

/**
 * One value kept in the app's shared preferences under a key, with the value given when nothing is
 * kept yet. Entries are light: making one reads nothing, {@link #get()} reads the file's cached
 * value and {@link #set(Object)} writes it back in the background, so it is there again after the
 * app restarts.
 */
public abstract class PreferenceStore<T> {

    public static final String FILE_NAME = "preference_store";

    /**
     * The app's shared preferences (the platform keeps one instance per file).
     */
    public static final ValueSupplier<SharedPreferences> PREFERENCES = new ValueSupplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    };

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor sharedEditor;

    protected final String key;
    protected final T defaultValue;

    protected PreferenceStore(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public T get() {
        SharedPreferences preferences = PREFERENCES.get();
        return preferences.contains(key) ? read(preferences) : defaultValue;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = PREFERENCES.get().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            write(editor, value);
        }
        editor.apply();
    }

    public void remove() {
        PREFERENCES.get().edit().remove(key).apply();
    }

    protected abstract T read(SharedPreferences preferences);

    protected abstract void write(SharedPreferences.Editor editor, T value);

    public static StringPreference of(String key, String defaultValue) {
        return new StringPreference(key, defaultValue);
    }

    public static BooleanPreference of(String key, boolean defaultValue) {
        return new BooleanPreference(key, defaultValue);
    }

    public static IntPreference of(String key, int defaultValue) {
        return new IntPreference(key, defaultValue);
    }

    public static LongPreference of(String key, long defaultValue) {
        return new LongPreference(key, defaultValue);
    }

    public static StringSetPreference of(String key, Set<String> defaultValue) {
        return new StringSetPreference(key, defaultValue);
    }

    /**
     * The editor that several puts share until one commit or apply.
     */
    public static synchronized SharedPreferences.Editor getInstance() {
        SharedPreferences preferences = PREFERENCES.get();
        if (sharedEditor == null || sharedPreferences != preferences) {
            sharedPreferences = preferences;
            sharedEditor = preferences.edit();
        }
        return sharedEditor;
    }

    /**
     * An editor with the value put; the caller applies it.
     */
    public static SharedPreferences.Editor setBoolean(String key, boolean value) {
        return PREFERENCES.get().edit().putBoolean(key, value);
    }

    public static class StringPreference extends PreferenceStore<String> {
        public StringPreference(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String read(SharedPreferences preferences) {
            return preferences.getString(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String value) {
            editor.putString(key, value);
        }
    }

    public static class BooleanPreference extends PreferenceStore<Boolean> {
        public BooleanPreference(String key, boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Boolean read(SharedPreferences preferences) {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Boolean value) {
            editor.putBoolean(key, value);
        }
    }

    public static class IntPreference extends PreferenceStore<Integer> {
        public IntPreference(String key, int defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Integer read(SharedPreferences preferences) {
            return preferences.getInt(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Integer value) {
            editor.putInt(key, value);
        }
    }

    public static class LongPreference extends PreferenceStore<Long> {
        public LongPreference(String key, long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long read(SharedPreferences preferences) {
            return preferences.getLong(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Long value) {
            editor.putLong(key, value);
        }
    }

    public static class StringSetPreference extends PreferenceStore<Set<String>> {
        public StringSetPreference(String key, Set<String> defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Set<String> read(SharedPreferences preferences) {
            return preferences.getStringSet(key, defaultValue);
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Set<String> value) {
            editor.putStringSet(key, value);
        }
    }
}
