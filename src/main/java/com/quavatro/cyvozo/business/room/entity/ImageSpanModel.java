/*
 * Pairs a bitmap with an Action1<Integer> callback. The four ICON_*_ID constants are distinct ints
 * 1 to 4; the model itself stores none of them, only the bitmap and the callback.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.graphics.Bitmap;

import rx.functions.Action1;

public class ImageSpanModel {
    public static final int ICON_VOICE_ID = 1;
    public static final int ICON_WELCOME_RECORID_ID = 2;
    public static final int ICON_LIKE_ID = 3;
    public static final int ICON_CONTENT_ID = 4;
    public Bitmap bitmap;
    public Action1<Integer> action;

    public ImageSpanModel(Bitmap bitmap, Action1<Integer> action) {
        this.bitmap = bitmap;
        this.action = action;
    }
}
