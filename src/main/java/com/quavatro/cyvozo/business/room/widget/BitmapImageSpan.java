package com.quavatro.cyvozo.business.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * An icon put into a room's text (a broadcast's icon), drawn from a loaded bitmap.
 */
public class BitmapImageSpan extends ImageSpan {
    public BitmapImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
