/*
 * Keeps one process-wide FileLoader whose cache is a DrcFileCache; the private constructor sets
 * the inherited loader thread one step below normal priority, then builds the cache through
 * createCache.
 */
package com.quavatro.cyvozo.business.room.acco.domain.drc;

import android.content.Context;

import com.quavatro.cyvozo.common.fileloader.FileCache;
import com.quavatro.cyvozo.common.fileloader.FileLoader;

/**
 * DRC 文件加载器（单例）
 */
public class DrcFileLoader extends FileLoader {

    private static DrcFileLoader instance;

    private DrcFileLoader(Context cxt) {
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        cache = createCache(cxt);
    }

    @Override
    protected FileCache createCache(Context cxt) {
        return new DrcFileCache(cxt);
    }

    /**
     * Only the Context from the first call is used; later callers get the existing instance and
     * their Context is ignored.
     */
    public static synchronized DrcFileLoader getInstance(Context cxt) {
        if (instance == null) {
            instance = new DrcFileLoader(cxt);
        }
        return instance;
    }
}
