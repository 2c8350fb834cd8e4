/*
 * Applies only when a directory's total size exceeds a byte limit, and then asks the given
 * strategy to delete at least the excess.
 */
package com.quavatro.cyvozo.storage;

import com.quavatro.cyvozo.base.utils.file.DirUtils;

import java.io.File;

/**
 * 根据文件总大小清理目录 StorageCleaner 实现类
 */
public class SizeLimitStorageCleaner implements StorageCleaner {
    private final long maxSizeBytes;
    private final StorageClearStrategy strategy;

    SizeLimitStorageCleaner(long maxSizeBytes, StorageClearStrategy strategy) {
        this.maxSizeBytes = maxSizeBytes;
        this.strategy = strategy;
    }

    @Override
    public boolean appliesTo(File dir) {
        return DirUtils.fileSize(dir) > maxSizeBytes;
    }

    @Override
    public void clean(File dir) {
        // For example, a 100 MB limit and a 130 MB directory give 30 MB, which trimToSize receives
        // as the amount to free, not as a size to keep.
        long remainSize = DirUtils.fileSize(dir) - maxSizeBytes;
        if (remainSize > 0) {
            strategy.trimToSize(dir, remainSize);
        }
    }
}
