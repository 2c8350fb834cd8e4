/*
 * Persists a login validity duration in milliseconds under a single preference key, writing it out
 * through commit.
 */
package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

/**
 * 保存登录凭证的有效时长
 */
class LoginExpireStore {
    static void saveExpireTime(long millis) {
        final String KEY = "login_expire_time";
        PreferenceManager.getInstance().putLong(KEY, millis);
        PreferenceManager.getInstance().commit();
    }
}
