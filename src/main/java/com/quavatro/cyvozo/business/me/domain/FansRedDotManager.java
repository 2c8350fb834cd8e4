/*
 * Keeps a per-user red-dot flag in a private SharedPreferences file, held by one lazily created
 * instance. checkRedDot turns a positive hot count into a stored true flag, while showRedDot and
 * clearRedDot set the flag directly. The key is rebuilt from the logged-in uid on every call, so
 * each user reads and writes a separate flag.
 */
package com.quavatro.cyvozo.business.me.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;

public final class FansRedDotManager {

    private static FansRedDotManager instance;

    private SharedPreferences preferences = null;

    private FansRedDotManager(Context context) {
        preferences = context.getSharedPreferences("FansRedDotManager", Context.MODE_PRIVATE);
    }

    public static FansRedDotManager getInstance(Context context) {
        if (instance == null) {
            instance = new FansRedDotManager(context);
        }
        return instance;
    }

    public void clearRedDot() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getPreferenceKey(), false);
        editor.apply();
    }

    public void showRedDot() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getPreferenceKey(), true);
        editor.apply();
    }

    /**
     * Example: hot 3 stores true and returns true; hot 0 returns the stored flag, or false if it
     * was never set.
     */
    public boolean checkRedDot(int hot) {
        if (hot > 0) {
            showRedDot();
            return true;
        }
        return preferences.getBoolean(getPreferenceKey(), false);
    }

    // Key is scoped to the current user
    private String getPreferenceKey() {
        return "key_show_" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }
}
