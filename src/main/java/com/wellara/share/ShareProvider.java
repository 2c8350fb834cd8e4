package com.wellara.share;

import android.app.Activity;
import android.util.SparseArray;

import com.wellara.share.util.Logger;

/**
 * A share of content of type T through the handler registered for the platform; a platform with
 * no handler is logged and left alone.
 */
public class ShareProvider<T> {
    private final SparseArray<ShareHandler> handlers = new SparseArray<>();

    public void addHandler(int platform, ShareHandler handler) {
        handlers.put(platform, handler);
    }

    public void share(Activity activity, int platform, T content) {
        ShareHandler handler = handlers.get(platform);
        if (handler == null) {
            Logger.logInfo("ShareProvider", "no handler for platform " + platform);
            return;
        }
        handler.share(activity, platform, content);
    }
}
