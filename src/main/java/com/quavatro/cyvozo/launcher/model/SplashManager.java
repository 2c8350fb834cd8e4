package com.quavatro.cyvozo.launcher.model;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.launcher.event.SplashEvent;

import de.greenrobot.event.EventBus;

/** Holds the splash ad that the launcher shows and hands it on as a SplashEvent. */
public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();

    /** True once the splash is done with (hidden), false while the launcher shows it. */
    public boolean splashShowing;

    private Bitmap bitmap;
    private FlashModel data;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the splash to show at the next launch. */
    public synchronized void setSplash(Bitmap bitmap, FlashModel data) {
        this.bitmap = bitmap;
        this.data = data;
    }

    /** Posts the kept splash; the event is ready only when both image and data are there. */
    public void show() {
        Bitmap b;
        FlashModel d;
        synchronized (this) {
            b = bitmap;
            d = data;
        }
        EventBus.getDefault().post(new SplashEvent(b != null && d != null, b, d));
    }

    public synchronized void hide() {
        bitmap = null;
        data = null;
    }
}
