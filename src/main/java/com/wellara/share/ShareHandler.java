package com.wellara.share;

import android.app.Activity;

/** Sends one kind of share content to the platform it is registered for. */
public interface ShareHandler {
    void share(Activity activity, int platform, Object content);
}
