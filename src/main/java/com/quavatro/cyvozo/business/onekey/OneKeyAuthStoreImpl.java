/*
 * Keeps the one-key login authorization state in three preferences: a ready flag that defaults to
 * false, and the number and operator strings, which default to empty. Each getter and setter opens
 * its own PreferenceStore by key, so clear has to name the same keys and defaults. After clear,
 * the getters fall back to those defaults.
 */
package com.quavatro.cyvozo.business.onekey;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.store.LoginConfigStore;

/**
 * @descibe 一键登录授权的持久化
 */
public class OneKeyAuthStoreImpl implements LoginConfigStore {

    @Override
    public void setReady(boolean isReady) {
        PreferenceStore.of("inke.login.onekey.auth.ready", false).set(isReady);
    }

    @Override
    public boolean isReady() {
        return PreferenceStore.of("inke.login.onekey.auth.ready", false).get();
    }

    @Override
    public void setNumber(String number) {
        PreferenceStore.of("inke.login.onekey.auth.number", "").set(number);
    }

    @Override
    public String getNumber() {
        return PreferenceStore.of("inke.login.onekey.auth.number", "").get();
    }

    @Override
    public void setOperator(String operator) {
        PreferenceStore.of("inke.login.onekey.auth.operator", "").set(operator);
    }

    @Override
    public String getOperator() {
        return PreferenceStore.of("inke.login.onekey.auth.operator", "").get();
    }

    @Override
    public void clear() {
        // Removing the entries, rather than writing the defaults, leaves nothing stored under
        // these keys.
        PreferenceStore.of("inke.login.onekey.auth.ready", false).remove();
        PreferenceStore.of("inke.login.onekey.auth.number", "").remove();
        PreferenceStore.of("inke.login.onekey.auth.operator", "").remove();
    }
}
