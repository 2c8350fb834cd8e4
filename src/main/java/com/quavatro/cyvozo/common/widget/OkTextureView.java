package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface a live preview plays on; in its square form the height follows the measured width.
 */
public class OkTextureView extends TextureView {

    private final boolean square;

    public OkTextureView(Context context, boolean square) {
        super(context);
        this.square = square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
