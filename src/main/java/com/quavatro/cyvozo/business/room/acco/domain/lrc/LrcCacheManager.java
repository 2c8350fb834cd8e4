/*
 * Process-wide FileLoader for lyric files, backed by an LrcFileCache; LrcLoader uses it to fetch
 * LRC files by path.
 */
package com.quavatro.cyvozo.business.room.acco.domain.lrc;

import android.content.Context;

import com.quavatro.cyvozo.common.fileloader.FileCache;
import com.quavatro.cyvozo.common.fileloader.FileLoader;

public class LrcCacheManager extends FileLoader {
    private static LrcCacheManager instance;

    private LrcCacheManager(Context context) {
        super();
        // Priority 4 is one below Java's normal thread priority of 5.
        loaderThread.setPriority(4);
        cache = createCache(context);
    }

    @Override
    protected FileCache createCache(Context context) {
        return new LrcFileCache(context);
    }

    /**
     * Synchronized lazy singleton: only the context from the first call is used to build the
     * cache.
     */
    public static synchronized LrcCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new LrcCacheManager(context);
        }
        return instance;
    }
}
