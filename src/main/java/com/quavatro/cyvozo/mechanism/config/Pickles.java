package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavatro.cyvozo.base.utils.AppContext;

import java.lang.reflect.Type;

import rx.Single;

/**
 * The app's default persistent value store: values are kept as JSON under their key in the
 * application's preferences, and read back as the type the caller names.
 */
public final class Pickles {
    private static final String FILE = "default_pickle";
    private static final Gson GSON = new Gson();
    private static final Pickles DEFAULT = new Pickles();

    private Pickles() {
    }

    public static Pickles getDefaultPickle() {
        return DEFAULT;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    /** The value of the key read as the type, or null when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Type type) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return (T) GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The value of the key read as the type (null when there is none), when subscribed. */
    public <T> Single<T> load(String key, Class<T> type) {
        return Single.fromCallable(() -> type.cast(get(key, type)));
    }

    /** Stores the value under the key when subscribed; a null value removes the key. */
    public Single<Boolean> save(String key, Object value) {
        return Single.fromCallable(() -> {
            put(key, value);
            return true;
        });
    }
}
