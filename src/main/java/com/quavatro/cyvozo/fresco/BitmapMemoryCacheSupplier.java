/*
 * Sizes Fresco's in-memory bitmap cache from the device's per-app memory class, recomputing the
 * params on every get().
 */
package com.quavatro.cyvozo.fresco;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * Fresco加载的图片缓存策略
 */

class BitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    BitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams createMemoryCacheParams() {
        final int maxCacheSize = computeMaxCacheSize();
        if (AppContext.isDebuggable()) {
            Log.e("BitmapMemoryCache", "maxCacheSize = " + maxCacheSize);
        }
        // Arguments follow MemoryCacheParams: the computed byte cap, at most 1024 entries, then no
        // limit on eviction queue size, its entry count or one entry's size.
        return new MemoryCacheParams(
                maxCacheSize, 1024, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int computeMaxCacheSize() {
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            // Example: a 128 MB class gives 128 MB / 5, about 25.6 MB; a 256 MB class would give
            // 51.2 MB, so the 48 MB cap wins.
            return Math.min(48 * ByteConstants.MB, maxMemory / 5);
        }
    }

    @Override
    public MemoryCacheParams get() {
        return createMemoryCacheParams();
    }
}
