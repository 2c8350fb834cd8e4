/*
 * Deletes the top-level entries of a directory one at a time, in an order each subclass defines
 * through sortFiles, until the deleted total reaches a requested byte count. Two ready-made orders
 * are provided: largest entries first and least recently modified first. The static deleteFile
 * helper, which the other cleaners also use, logs a warning instead of throwing when a delete
 * fails.
 */
package com.quavatro.cyvozo.storage;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.file.DirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * storage清理策略
 */
public abstract class StorageClearStrategy {

    public static final StorageClearStrategy largestFirst = new StorageClearStrategy() {
        @Override
        protected void sortFiles(List<File> files) {
            Collections.sort(files, sizeOrder);
        }
    };

    public static final StorageClearStrategy oldestFirst = new StorageClearStrategy() {
        @Override
        protected void sortFiles(List<File> files) {
            Collections.sort(files, modifiedOrder);
        }
    };


    /**
     * Reversed so the largest size comes first; sizes come from DirUtils.fileSize, which this code
     * also applies to directories.
     */
    static final Comparator<File> sizeOrder = Collections.reverseOrder(new Comparator<File>() {
        @Override
        public int compare(File file, File file1) {
            return (int) (DirUtils.fileSize(file) - DirUtils.fileSize(file1));
        }
    });

    /**
     * Ascending lastModified, so the oldest entry sorts first.
     */
    static final Comparator<File> modifiedOrder = new Comparator<File>() {
        @Override
        public int compare(File file, File file1) {
            return Long.compare(file.lastModified(), file1.lastModified());
        }
    };

    static void deleteFile(File file) {
        if (!file.delete()) {
            Log.w("ClearStrategy", "delete file failed, file:" + file);
        }
    }

    /**
     * maxSizeBytes is the amount to free, not a size to keep. For example, with entries of 50, 30
     * and 20 MB in sorted order and 60 MB requested, the first two entries are deleted, freeing 80
     * MB.
     */
    public void trimToSize(File dir, long maxSizeBytes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> filesSorted = new ArrayList<>(Arrays.asList(files));
        sortFiles(filesSorted);
        // 从列表首位开始删除文件，直到已删除的总大小达到 maxSizeBytes
        long totalSize = 0;
        // Stops once enough has been freed, or when every entry has been deleted even if the
        // target was not reached.
        while (totalSize < maxSizeBytes && !filesSorted.isEmpty()) {
            File file = filesSorted.remove(0);
            totalSize += DirUtils.fileSize(file);
            // Directory contents are removed first because File.delete cannot remove a non-empty
            // directory.
            DirUtils.deleteRecursive(file);
            deleteFile(file);
        }
    }

    /**
     * Sorts the list in place; the element at index 0 is deleted first.
     */
    protected abstract void sortFiles(List<File> filesSorted);

}
