/*
 * A Fresco SimpleDraweeView that, on Android P and later, sets a draw filter adding bitmap
 * filtering and anti-aliasing before delegating each draw to the parent.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class FXAASimpleDraweeView extends SimpleDraweeView {

    /**
     * Shared by all instances; it clears no flags and adds both listed flags.
     */
    private static final PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public FXAASimpleDraweeView(Context context) {
        super(context);
    }

    public FXAASimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FXAASimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Older versions and a null canvas skip the filter and draw unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && canvas != null) {
            canvas.setDrawFilter(antiAliasFilter);
        }

        super.onDraw(canvas);
    }
}
