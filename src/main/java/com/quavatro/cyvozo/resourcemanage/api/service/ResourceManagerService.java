/*
 * Contract for resources looked up by integer id, each call also taking trailing String varargs.
 * The synchronous getters return a string, File or Bitmap directly. The methods named WithResId
 * instead deliver a Lottie composition, File, Bitmap or SVGA file through a listener. preload,
 * release and clearAll manage loaded resources, and two getters expose the resource and temporary
 * directory paths.
 */
package com.quavatro.cyvozo.resourcemanage.api.service;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.LottieListener;

import java.io.File;

public interface ResourceManagerService {
    String getResourceDir();

    String getTempDir();

    void preload(int resId);

    void release();

    void clearAll();

    String getString(int resId, String... args);

    void getLottieCompositionWithResId(int resId, LottieListener listener, String... args);

    void getLocalLottieCompositionWithResId(int resId, LottieListener listener, String... args);

    void getFileWithResId(int resId, FileListener listener, String... args);

    void getBitmapWithResId(int resId, BitmapListener listener, Object arg, String... args);

    File getFile(int resId, String... args);

    Bitmap getBitmap(int resId, String... args);

    void getSvgaFileWithResId(int resId, FileDownloadListener listener, String... args);
}
