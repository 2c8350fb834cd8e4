/*
 * Image view that clips its own drawing to its bounds with 9.5dp rounded top corners and square
 * bottom corners. onSizeChanged sizes the clip rectangle to the view, and onDraw rebuilds the path
 * from it and clips the canvas before the image is drawn.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class EffectImageView extends AppCompatImageView {
    private float[] cornerRadii;
    private Path clipPath;
    private RectF clipRect;

    public EffectImageView(Context context) {
        this(context, null);
    }

    public EffectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //裁剪处理
        float radius = DensityUtils.dpToPx(context, 9.5f);
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the first
        // four values round the top corners and the zeros keep the bottom square.
        cornerRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        clipPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        w = getWidth();
        h = getHeight();
        // clipRect stays null until the first size change, which layout delivers before the first
        // onDraw.
        clipRect = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        // Clipping happens before super.onDraw, so the image content is cut to the shape. The
        // background, drawn by View.draw before onDraw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
