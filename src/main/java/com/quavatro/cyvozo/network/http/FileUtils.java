package com.quavatro.cyvozo.network.http;

import java.io.File;

/**
 * File helpers of the download code.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file, or the folder with all it holds; a missing path is left as it is.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
