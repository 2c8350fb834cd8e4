/*
 * Callback that receives the downloaded File for a given integer resource id.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

import java.io.File;

public interface FileDownloadListener {
    void onFileDownloaded(int resId, File file);
}
