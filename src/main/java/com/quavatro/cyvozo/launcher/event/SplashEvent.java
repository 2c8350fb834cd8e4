package com.quavatro.cyvozo.launcher.event;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.launcher.model.FlashModel;

/** Posted on EventBus when the splash image and its data are ready to show. */
public class SplashEvent {
    public boolean ready;
    public Bitmap bitmap;
    public FlashModel data;

    public SplashEvent(boolean ready, Bitmap bitmap, FlashModel data) {
        this.ready = ready;
        this.bitmap = bitmap;
        this.data = data;
    }
}
