/*
 * Holds up to 30 bitmaps by string key in a least-recently-used cache whose values are weak
 * references, so the cache alone never keeps a bitmap in memory.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.lang.ref.WeakReference;

public class BitmapCache {
    private LruCache<String, WeakReference<Bitmap>> cache = new LruCache(30);

    public Bitmap get(String key) {
        if (this.cache == null)
            return null;
        if (TextUtils.isEmpty(key))
            return null;
        WeakReference w = (WeakReference)this.cache.get(key);
        if (w == null) return null;
        // Returns null when the bitmap has already been garbage collected, even though its key is
        // still in the cache.
        return (Bitmap)w.get();
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap == null)
            return;
        this.cache.put(key, new WeakReference(bitmap));
    }

    public void clear() {
        if (this.cache != null)
            this.cache.evictAll();
    }
}
