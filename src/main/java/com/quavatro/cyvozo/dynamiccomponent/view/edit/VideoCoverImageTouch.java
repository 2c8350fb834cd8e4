package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A thumbnail of the cover picker: the one last tapped (touchable) is framed.
 */
public class VideoCoverImageTouch extends VideoCoverImage {

    public boolean touchable;
    private final Paint framePaint = new Paint();

    public VideoCoverImageTouch(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchable) {
            canvas.drawRect(2f, 2f, getWidth() - 2f, getHeight() - 2f, framePaint);
        }
    }
}
