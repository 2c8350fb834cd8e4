/*
 * Draws a filled circular badge in a fixed color that shows either an icon bitmap or a white
 * number centered inside it. The circle is recomputed whenever the bounds change. When an icon is
 * loaded, draw shows it; otherwise it shows the count, which starts at 20.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class CountBadgeDrawable extends Drawable {
    private RectF ovalRect = new RectF();
    private Paint paint;
    private int count = 20;
    private int color;

    private Bitmap bitmap;
    private Rect bitmapSrcRect = new Rect();
    private int textOffset;


    public CountBadgeDrawable(int color) {
        this.color = color;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 18));
        // Vertical shift used to center the digits, taken from the text size: for a 52px size it
        // is 52 / 2 * 30 / 26 = 30, and draw then lowers the baseline by half of that, 15px below
        // the circle's center.
        textOffset = (int) (paint.getTextSize() / 2 * 30 / 26);
        paint.setStrokeWidth(DensityUtils.dpToPx(AppContext.getContext(), 3));
    }

    /**
     * Recycles and drops any icon set earlier, so from this call on the badge shows the number
     * until setIconResource is called again.
     */
    public CountBadgeDrawable setCount(int count) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        this.count = count;
        invalidateSelf();
        return this;
    }

    public CountBadgeDrawable setIconResource(int resId) {
        bitmap = BitmapFactory.decodeResource(AppContext.getResources(), resId);
        bitmapSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawOval(ovalRect, paint);
        paint.setColor(Color.WHITE);
        if (bitmap != null) {
            // The whole icon is scaled into the circle's bounding square, not clipped to the
            // circle.
            canvas.drawBitmap(bitmap, bitmapSrcRect, ovalRect, paint);
        } else {
            float textWidth = paint.measureText(count + "");
            canvas.drawText(String.valueOf(count),
                    ovalRect.centerX() - textWidth / 2,
                    ovalRect.centerY() + textOffset / 2, paint);
        }
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The circle fits the shorter side and stays centered: bounds 0,0,100,60 give a diameter
        // of 60 and an oval of 20,0,80,60, and an odd side such as 61 gives a 60px oval after
        // integer halving.
        int diameter = Math.min(bounds.width(), bounds.height());
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        ovalRect.set(centerX - diameter / 2, centerY - diameter / 2,
                centerX + diameter / 2, centerY + diameter / 2);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
