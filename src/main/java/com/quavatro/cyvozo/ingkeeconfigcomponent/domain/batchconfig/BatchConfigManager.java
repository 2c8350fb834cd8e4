/*
 * Process-wide cache from config key to a JSON string, filled by the batch config callback and
 * read by reqConfig; this class can only add or overwrite entries, never remove them.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 批量拉取的Raw对象管理单例类
 */
public class BatchConfigManager {

    private static final BatchConfigManager sInstance = new BatchConfigManager();

    /**
     * ConcurrentHashMap rejects null keys and values, so getConfig(null) throws
     * NullPointerException.
     */
    private ConcurrentHashMap<String, String> mHashMap = new ConcurrentHashMap<>();

    public static BatchConfigManager getInstance() {
        return sInstance;
    }

    private BatchConfigManager() {
    }

    public void putConfig(String key, String value) {
        mHashMap.put(key, value);
    }

    public String getConfig(String key) {
        return mHashMap.get(key);
    }
}
