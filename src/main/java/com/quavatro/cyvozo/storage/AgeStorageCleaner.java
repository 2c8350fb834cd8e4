/*
 * Deletes each direct child of a directory whose last-modified time is at least the configured age
 * in the past. It empties subdirectories first so that the child itself can then be removed.
 */
package com.quavatro.cyvozo.storage;

import com.quavatro.cyvozo.base.utils.file.DirUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 按天数清理目录 StorageCleaner
 */
public class AgeStorageCleaner implements StorageCleaner {
    private final long maxAgeMillis;

    public AgeStorageCleaner(int amount, TimeUnit unit) {
        maxAgeMillis = unit.toMillis(amount);
    }

    @Override
    public boolean appliesTo(File file) {
        // Always true, so a composite cleaner runs this cleaner on every pass.
        return true;
    }

    @Override
    public void clean(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // For example, with 7 days a child touched 8 days ago is deleted. A child whose
            // lastModified reads 0 counts as very old.
            if (System.currentTimeMillis() - f.lastModified() >= maxAgeMillis) {
                DirUtils.deleteRecursive(f);
                StorageClearStrategy.deleteFile(f);
            }
        }
    }

}
