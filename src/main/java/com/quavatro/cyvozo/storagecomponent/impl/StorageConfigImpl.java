/*
 * Supplies StorageConfig2's directory paths by forwarding each getter to a static FileDirs method,
 * and registers a StorageDirectory callback with StorageManager. Getter names differ from the
 * FileDirs methods they call, so the FileDirs method defines each path.
 */
package com.quavatro.cyvozo.storagecomponent.impl;

import com.quavatro.cyvozo.storage.StorageDirectory;
import com.quavatro.cyvozo.storage.StorageManager;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

public class StorageConfigImpl implements com.quavatro.cyvozo.storagecomponent.api.StorageConfig2 {

    @Override
    public String getBaseDir() {
        return FileDirs.getCacheDir2();
    }

    @Override
    public String getCacheDir() {
        return FileDirs.getUserDir();
    }


    @Override
    public String getRootDir() {
        return FileDirs.getPhoneInfoDir();
    }


    @Override
    public String getTempDir() {
        return FileDirs.getStorageRootPath();
    }

    @Override
    public void setCallback(StorageDirectory callback) {

        // A null callback is ignored without error, so nothing is registered.
        if (callback == null) {
            return;
        }
        StorageManager.register(callback);
    }
}
