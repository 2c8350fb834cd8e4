/*
 * Replaces a span of text with the same characters drawn at a fixed text size, centered vertically
 * in the line. A shift in pixels is then added on top. getSize and draw both measure with a copy
 * of the line's paint that has the new size.
 */
package com.quavatro.cyvozo.business.follow.live.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CenteredTextSpan extends ReplacementSpan {

    private float textSize;
    private float baselineOffset;

    public CenteredTextSpan(float textSize, float baselineOffset) {
        this.textSize = textSize;
        this.baselineOffset = baselineOffset;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A null text measures 0 wide. fm is never written, so the span reports no font metrics of
        // its own.
        if (text == null) {
            return 0;
        }
        CharSequence sub = text.subSequence(start, end);
        TextPaint newpaint = createPaint(paint);
        return (int) newpaint.measureText(sub.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        if (text == null) {
            return;
        }
        CharSequence sub = text.subSequence(start, end);
        Paint newpaint = createPaint(paint);
        Paint.FontMetricsInt fms = newpaint.getFontMetricsInt();
        // The first part is the text's center when drawn at baseline y, minus the line's center,
        // minus baselineOffset. Example: top 0, bottom 40, y 30, ascent -20, descent 6 and offset
        // 0 give 30-(23-20)=27. The text center is then 27-7=20, the line's middle. A positive
        // offset moves the text down.
        canvas.drawText(sub.toString(), x, y - ((fms.descent + y + y + fms.ascent) / 2 - (bottom + top) / 2 - baselineOffset), newpaint);
    }

    private TextPaint createPaint(Paint paint) {
        TextPaint newpaint;
        if (paint == null) {
            newpaint = new TextPaint();
        } else {
            // Copying the paint keeps its color and typeface and leaves the caller's paint
            // unchanged when the size is set.
            newpaint = new TextPaint(paint);
        }

        newpaint.setTextSize(textSize);
        return newpaint;
    }
}
