package com.quavatro.cyvozo.imchat.utils;

import android.graphics.BitmapFactory;

/**
 * Image file helpers of the chat.
 */
public class ImageUtils {

    /** The width and height of the image file, read from its header only; 0, 0 when unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
