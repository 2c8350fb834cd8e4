package com.quavatro.cyvozo.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tip that points at a spot with a circle growing and shrinking ("breathing"); the circle's
 * centre lies at centerPercent of the width, halfway down.
 */
public class CircleBreathTipView extends View {
    private static final long BREATH_MS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerPercent = 0.5f;
    private float scale = 1f;
    private ValueAnimator animator;

    public CircleBreathTipView(Context context) {
        this(context, null);
    }

    public CircleBreathTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCenterPercent(float centerPercent) {
        this.centerPercent = centerPercent;
        invalidate();
    }

    public void startBreathing() {
        stopBreathing();
        animator = ValueAnimator.ofFloat(0.6f, 1f);
        animator.setDuration(BREATH_MS);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopBreathing() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 4f * scale;
        canvas.drawCircle(getWidth() * centerPercent, getHeight() / 2f, radius, paint);
    }
}
