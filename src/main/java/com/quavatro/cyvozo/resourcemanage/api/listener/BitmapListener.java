/*
 * Receives a loaded Bitmap together with its resource id and an opaque Object argument.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

import android.graphics.Bitmap;

/**
 * 图片加载监听器
 */
public interface BitmapListener {
    void onBitmapLoadCompleted(int resId, Bitmap bmp, Object arg);
}
