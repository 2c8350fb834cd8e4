/*
 * Implements PickleStorage over a private SharedPreferences file named by the constructor
 * argument. Writes use apply(), which commits in the background, so put and remove always return
 * true whatever the disk outcome. get returns an empty string for a missing key, so contains is
 * the way to tell a missing key from a stored empty value.
 */
package com.cyvozo.gift.resource.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.pickle.PickleStorage;

public class PreferenceStore implements PickleStorage {
    private final SharedPreferences prefs;

    public PreferenceStore(String spName) {
        this.prefs = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean put(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public String get(String key) {
        return this.prefs.getString(key, "");
    }

    @Override
    public boolean remove(String key) {
        this.prefs.edit().remove(key).apply();
        return true;
    }

    @Override
    public boolean contains(String key) {
        return this.prefs.contains(key);
    }
}
