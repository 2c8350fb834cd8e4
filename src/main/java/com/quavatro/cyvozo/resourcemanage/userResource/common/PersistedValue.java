/*
 * Keeps one value in memory, backed by CacheUtils storage under a fixed key. setValue writes both
 * copies, while getValue reads storage only while the memory copy is null and returns null if that
 * read throws.
 */
package com.quavatro.cyvozo.resourcemanage.userResource.common;

import androidx.annotation.RestrictTo;

import com.quavatro.cyvozo.common.util.CacheUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PersistedValue<T> {
    
    private final String key;
    private final Class<T> type;
    private T value;
    
    public PersistedValue(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }
    
    public synchronized void setValue(T value) {
        this.value = value;
        CacheUtils.saveObject(key, value);
    }
    
    public synchronized T getValue() {
        if (value != null) {
            return value;
        }
        try {
            // The assignment keeps the result in memory; a null read leaves value null, so the
            // next call reads storage again.
            return value = (T) CacheUtils.readObject(key, type);
        } catch (Exception e) {
            return null;
        }
    }
}
