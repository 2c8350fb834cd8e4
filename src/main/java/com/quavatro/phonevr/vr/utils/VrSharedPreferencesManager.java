package com.quavatro.phonevr.vr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * The launcher's own flags (such as whether the recommend dialog was confirmed), kept in one
 * preferences file.
 */
public class VrSharedPreferencesManager {

    private static final String FILE_NAME = "phonevr";

    private final SharedPreferences preferences =
            AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    public void setKeyValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** False for a flag never set. */
    public boolean getValue(String key) {
        return preferences.getBoolean(key, false);
    }
}
