/*
 * Declares operations that copy or save images and file content to storage under a caller-given
 * key, and delete a file by path. saveUri reports success as a boolean.
 */
package com.quavatro.cyvozo.storagecomponent.api;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageCache {
    /**
     * 复制到外部存储
     */
    public void copyFile(String path, String key);

    /**
     * 保存Bitmap
     */
    public boolean saveBitmap(Bitmap bitmap);

    /**
     * 保存Uri指向的图片
     *
     * @return true:保存成功
     */
    public boolean saveUri(Uri uri, String key);


    /**
     * 保存文件
     */
    public void saveFile(String path, String key, String content);

    /**
     * 删除文件
     */
    public void deleteFile(String path);
}
