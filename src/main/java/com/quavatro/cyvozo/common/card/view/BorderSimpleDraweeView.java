/*
 * Draws a one-pixel rounded outline around an image view. The stroke paint and the corner radius
 * are set up once in the constructor, and onDraw strokes a rounded rectangle over the full view
 * bounds.
 */
package com.quavatro.cyvozo.common.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ColorUtils;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;

/**
 * 边框
 */

public class BorderSimpleDraweeView extends FXAASimpleDraweeView {
    private Paint paint = new Paint();
    private int color;
    private int radius;
    public BorderSimpleDraweeView(Context context) {
        this(context, null);
    }

    public BorderSimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        color = ColorUtils.getColor(R.color.home_hall_rec_10);
        paint.setColor(color);

        paint.setStrokeWidth(1);
        radius = getResources().getDimensionPixelSize(R.dimen.dimens_dip_10);

        // Insets the image by the one-pixel stroke width on every side, which leaves room for the
        // outline at the edges.
        setPadding(1,1,1,1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calls super first, so the border is painted on top of the image.
        super.onDraw(canvas);

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
