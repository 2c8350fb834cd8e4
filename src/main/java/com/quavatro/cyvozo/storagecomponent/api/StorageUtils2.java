/*
 * Package-private size helpers for FileDirs. One sums the byte lengths of a directory's immediate
 * entries, and the other turns a byte count into a short K, M or G label.
 */
package com.quavatro.cyvozo.storagecomponent.api;

import java.io.File;
import java.util.Locale;

final class StorageUtils2 {
    /**
     * 格式化文件大小
     */
    static String formatSize(long size) {
        String s = "";

        // The thresholds are 1024, 1024² and 1024³, and Locale.UK fixes a dot as the decimal
        // separator. For example, 1536 gives 1.5K and 1048576 gives 1.0M.
        if (size < 1024) {
            // 小于1K时返回空字符串
        } else if (size < 1048576) {
            s = String.format(Locale.UK, "%.1f", (double) size / 1024) + "K";
        } else if (size < 1073741824) {
            s = String.format(Locale.UK, "%.1f", (double) size / 1048576) + "M";
        } else {
            s = String.format(Locale.UK, "%.1f", (double) size / 1073741824) + "G";
        }
        return s;
    }


    /**
     * 获取文件夹大小
     */
    static long getDirSize(File dir) {
        long size = 0;

        if (dir == null || !dir.isDirectory()) {
            return size;
        }

        File flist[] = dir.listFiles();
        // listFiles gives null when the directory cannot be read; that case and an empty directory
        // both give 0.
        if (flist == null || flist.length <= 0) {
            return size;
        }

        // Only direct children are summed; nested directories are not walked into.
        for (File f : flist) {
            size += f.length();
        }

        return size;
    }

}
