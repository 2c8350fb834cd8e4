/*
 * Process-wide map of one-shot values: put stores a value under a key, and take removes and
 * returns it; both synchronize on the map.
 */
package com.quavatro.cyvozo.base.utils;

/**
 * 针对全程序类似变量暂存的需求, 取出时即从缓存中移除
 */

public class TempCache {

    private static final androidx.collection.ArrayMap<String, Object> cache = new androidx.collection.ArrayMap<String, Object>();

    public static void put(String key, Object ref) {
        synchronized (cache) {
            cache.put(key, ref);
        }
    }

    public static <T> T take(String key, T def) {
        synchronized (cache) {
            boolean hasKey = cache.containsKey(key);
            // A stored null is removed and yields def; a missing key yields def and leaves the map
            // unchanged.
            return hasKey ? (T) nonNull(cache.remove(key), def) : def;
        }
    }

    private static <T, D extends T> T nonNull(T null_o, D def) {
        return null_o != null ? null_o : def;
    }

}
