/*
 * Process-wide map from an int key to the last feed list model stored under it, held in an eager
 * singleton.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.util.SparseArray;

import com.quavatro.cyvozo.dynamiccomponent.entity.SimpleReqFeedListModel;

public class FeedListCache {
    public static final FeedListCache INSTANCE = new FeedListCache();

    private SparseArray<SimpleReqFeedListModel> modelCache = new SparseArray<>();

    private FeedListCache() {}

    /**
     * A later put with the same key replaces the earlier model, and getFeedList returns null for a
     * key never put.
     */
    public void putFeedList(int key, SimpleReqFeedListModel data) {
        if (modelCache == null) {
            modelCache = new SparseArray<>();
        }
        modelCache.put(key, data);
    }

    public SimpleReqFeedListModel getFeedList(int key) {
        if (modelCache == null) {
            return null;
        }
        return modelCache.get(key);
    }
}
