/*
 * Loads an image by URL and reports the outcome through two typed callbacks.
 */
package com.wellara.share.util;

import android.graphics.Bitmap;

/**
 * 图片加载
 */
public interface ImageLoader2 {
    void load(String url, Consumer<String> onSuccess, Consumer<Bitmap> onError);
}
