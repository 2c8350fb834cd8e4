package com.quavatro.cyvozo.storagecomponent.api;

import com.quavatro.cyvozo.storage.StorageDirectory;

/**
 * Store的配置文件.
 */
public interface StorageConfig2 {

    /**
     * Installs the directory callback that the implementation uses.
     */
    void setCallback(StorageDirectory callback);

    /**
     * 获取Media缓存根路径(应用内部存储).
     *
     * @return cacheRoot
     */
    String getRootDir();

    /**
     * 获取数据和设置存储路径(应用内部存储).
     *
     * @return cacheDir
     */
    String getCacheDir();

    /**
     * 获取Media缓存根路径(应用外部存储).
     *
     * @return baseDir
     */
    String getBaseDir();

    /**
     * 获取临时文件存储路径.
     *
     * @return tempDir
     */
    String getTempDir();

}
