/*
 * A FileCache whose directory is FileDirs.getDrcDir(); all other caching behaviour comes from the
 * FileCache base class.
 */
package com.quavatro.cyvozo.business.room.acco.domain.drc;

import android.content.Context;

import com.quavatro.cyvozo.common.fileloader.FileCache;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

public class DrcFileCache extends FileCache {

    public DrcFileCache(Context c) {
        super(c);
    }

    @Override
    public String getCacheDirPath() {
        return FileDirs.getDrcDir();
    }
}
