package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

/**
 * Keeps the secret code (the share text carrying a room's code) the user last shared, and whether
 * it was opened already, so the app can tell its own code from one it finds on the clipboard.
 */
public class SecretCodeUtils {
    public static void saveSecretCode(boolean opened, String code) {
        PreferenceManager.getInstance().putString("secret_code", code == null ? "" : code);
        PreferenceManager.getInstance().putBoolean("secret_code_opened", opened);
        PreferenceManager.getInstance().commit();
    }
}
