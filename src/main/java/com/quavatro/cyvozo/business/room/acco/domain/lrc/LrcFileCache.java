/*
 * FileCache that stores its files in the lyric directory from FileDirs.getLyricDir();
 * LrcCacheManager creates it.
 */
package com.quavatro.cyvozo.business.room.acco.domain.lrc;

import android.content.Context;

import com.quavatro.cyvozo.common.fileloader.FileCache;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

public class LrcFileCache extends FileCache {

    public LrcFileCache(Context context) {
        super(context);
    }

    @Override
    public String getCacheDirPath() {
        return FileDirs.getLyricDir();
    }
}
