/*
 * Callback that receives the loaded File for a given integer resource id.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

import java.io.File;

public interface FileListener {
    void onFileLoaded(int resId, File file);
}
