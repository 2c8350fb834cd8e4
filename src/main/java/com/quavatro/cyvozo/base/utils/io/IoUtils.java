package com.quavatro.cyvozo.base.utils.io;

import java.io.Closeable;
import java.io.File;

/**
 * Closing streams without caring about their failures, and small file checks.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is given up either way
        }
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Makes the folder and its parents; true when it is there afterwards.
     */
    public static boolean makeDirs(String folder) {
        if (folder == null || folder.isEmpty()) {
            return false;
        }
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }
}
