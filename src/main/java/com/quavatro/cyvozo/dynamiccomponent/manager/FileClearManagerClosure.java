/*
 * Deletes the path held in its field through FileDirs when run, skipping null or empty paths.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

class FileClearManagerClosure implements Runnable {

    String path;

    @Override
    public void run() {
        if (!TextUtils.isEmpty(path)) {
            FileDirs.deletePath(path);
        }
    }
}
