package com.quavatro.cyvozo.base.utils.pickle;

import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;

/**
 * A small persistent cache: values are turned into text by the converter and kept by the storage.
 * Made by PickleCacheBuilder.
 */
public class PickleCache {
    private final PickleStorage storage;
    private final ValueConverter converter;

    PickleCache(PickleStorage storage, ValueConverter converter) {
        this.storage = storage;
        this.converter = converter;
    }

    /** Returns whether the value was stored; a null value removes the key. */
    public boolean put(String key, Object value) {
        if (value == null) {
            return storage.remove(key);
        }
        String text = converter.toText(value);
        return text != null && storage.put(key, text);
    }

    /** The value of the key read as the type, or null when there is none or it cannot be read. */
    public <T> T get(String key, Class<T> type) {
        String text = storage.get(key);
        if (text == null || text.isEmpty()) {
            return null;
        }
        return converter.fromText(text, type);
    }

    public boolean remove(String key) {
        return storage.remove(key);
    }

    public boolean contains(String key) {
        return storage.contains(key);
    }
}
