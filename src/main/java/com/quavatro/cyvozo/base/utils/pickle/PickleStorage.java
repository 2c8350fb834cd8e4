package com.quavatro.cyvozo.base.utils.pickle;

/**
 * Where a PickleCache keeps its values: text by key.
 */
public interface PickleStorage {
    boolean put(String key, String value);

    /** The stored text, or null or "" when the key holds none. */
    String get(String key);

    boolean remove(String key);

    boolean contains(String key);
}
