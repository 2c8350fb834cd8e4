package com.quavatro.cyvozo.conn.diagnostics;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

import xin.banana.function.Condition;

/**
 * An int setting kept in the preference store; a value the condition rejects is neither saved
 * nor read back, and the default stands in for it.
 */
public class ValidatedIntPref {
    private final PreferenceStore.IntPreference store;
    private final int defaultValue;
    private final Condition<Integer> condition;

    public ValidatedIntPref(String key, int defaultValue, Condition<Integer> condition) {
        this.store = PreferenceStore.of(key, defaultValue);
        this.defaultValue = defaultValue;
        this.condition = condition;
    }

    public int get() {
        int value = store.get();
        return condition.test(value) ? value : defaultValue;
    }

    public void save(int value) {
        if (condition.test(value)) {
            store.set(value);
        }
    }
}
