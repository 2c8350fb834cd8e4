package com.quavatro.cyvozo.business.room.entity;

import android.graphics.Bitmap;

import rx.b.b_2;

public class ImageSpanModel {
    public static final int ICON_VOICE_ID = 1;
    public static final int ICON_WELCOME_RECORID_ID = 2;
    public static final int ICON_LIKE_ID = 3;
    public static final int ICON_CONTENT_ID = 4;
    public Bitmap bitmap;
    /**
     * Callback run with one of the ICON_* ids when the span is acted on.
     */
    public b_2<Integer> action;

    public ImageSpanModel(Bitmap bitmap, b_2<Integer> action) {
        this.bitmap = bitmap;
        this.action = action;
    }
}
