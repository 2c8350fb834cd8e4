package com.cyvozo.gift.bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File and stream helpers of the gift resource downloads. */
public final class IoUtils {

    private IoUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder and its parents; true when it is there afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing is best effort
        }
    }
}
