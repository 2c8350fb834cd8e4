package com.cyvozo.gift.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file in the format its source had, so a cached image can be read back as
 * it was downloaded. Each save answers whether the file was written.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    public static boolean savePng(String path, Bitmap bitmap) {
        return save(path, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveJpeg(String path, Bitmap bitmap) {
        return save(path, bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean saveWebp(String path, Bitmap bitmap) {
        return save(path, bitmap, Bitmap.CompressFormat.WEBP, 90);
    }

    private static boolean save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
