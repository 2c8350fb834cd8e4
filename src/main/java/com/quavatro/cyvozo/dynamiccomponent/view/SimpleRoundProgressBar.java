package com.quavatro.cyvozo.dynamiccomponent.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring round the record button: while a recording runs an arc goes round it, once a second.
 * The ring keeps clear of the button in its middle (the centre size).
 */
public class SimpleRoundProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int centerSize;
    private boolean running;
    private float sweep;
    private ValueAnimator animator;

    public SimpleRoundProgressBar(Context context) {
        this(context, null);
    }

    public SimpleRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(0xFFFF3B5C);
    }

    public void setCenterSize(int size) {
        centerSize = size;
        invalidate();
    }

    public void setIsRunning(boolean running) {
        this.running = running;
    }

    public void startProgress() {
        stopProgress();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, (size - centerSize) / 2f);
        ring.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        float inset = stroke / 2f;
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(bounds, ring);
        if (running) {
            canvas.drawArc(bounds, -90f, sweep, false, arc);
        }
    }
}
