/*
 * Shows a drawable inside text, lined up with the text around it, and also holds an int value and
 * an optional callback. getSize rewrites the line's font metrics so that the line is as tall as
 * the drawable. draw then centres the drawable in the line box it is given. notifyCallback passes
 * the stored value to the callback, but only if a callback has been set.
 */
package com.quavatro.cyvozo.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import rx.functions.Action1;

/**
 * 自定义回调 图片span
 */

public class CallbackImageSpan extends ImageSpan {

    private Action1<Integer> callback;
    private int value;

    public CallbackImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * 获取 图片大小
     */
    @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: a drawable 40 tall with a font 32 tall gives centerY 20, top 12 and bottom 28.
        // So ascent becomes -28 and descent becomes 12. The line then spans the drawable's full
        // 40px, with the baseline a quarter of the font height below the drawable's centre. The
        // advance width returned is the right edge of the bounds.
        Drawable d = getDrawable();

        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.bottom - fontMetrics.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2;
            int top = centerY - fontHeight / 4;
            int bottom = centerY + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        return rect.right;
    }

    /**
     * 绘制 图片
     */
    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                               int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCallback(Action1<Integer> callback) {
        this.callback = callback;
    }

    public void notifyCallback(View view) {
        if (callback != null) {
            callback.call(value);
        }
    }
}
