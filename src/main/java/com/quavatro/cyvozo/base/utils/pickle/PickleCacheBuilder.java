package com.quavatro.cyvozo.base.utils.pickle;

import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;

/**
 * Makes a PickleCache from a storage and a converter (by default a ValueConverter).
 */
public class PickleCacheBuilder {
    private PickleStorage storage;
    private ValueConverter converter;

    public PickleCacheBuilder setStorage(PickleStorage storage) {
        this.storage = storage;
        return this;
    }

    public PickleCacheBuilder setConverter(ValueConverter converter) {
        this.converter = converter;
        return this;
    }

    public PickleCache build() {
        if (storage == null) {
            throw new IllegalStateException("a PickleCache needs a storage");
        }
        return new PickleCache(storage, converter != null ? converter : new ValueConverter());
    }
}
