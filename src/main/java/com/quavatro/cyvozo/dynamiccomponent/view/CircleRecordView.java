package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button itself: a filled circle in the middle of the progress ring.
 */
public class CircleRecordView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRecordView(Context context) {
        this(context, null);
    }

    public CircleRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xFFFF3B5C);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
    }
}
