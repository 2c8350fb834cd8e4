package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "on air" mark of a live row: vertical bars whose heights rise and fall like a sound wave.
 * It moves on its own while it is shown (attached and visible) and stands still otherwise.
 */
public class WaveImageView extends View {

    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barCount;
    private boolean waving;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (waving) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public WaveImageView(Context context) {
        this(context, null);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    protected WaveImageView(Context context, AttributeSet attrs, int barCount) {
        super(context, attrs);
        this.barCount = barCount;
        paint.setColor(Color.WHITE);
    }

    /** Whether the wave moves by itself while shown; the three-bar form is moved by its owner. */
    protected boolean autoWave() {
        return true;
    }

    public void startWave() {
        if (waving) {
            return;
        }
        waving = true;
        removeCallbacks(tick);
        post(tick);
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(tick);
    }

    public boolean isWaving() {
        return waving;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoWave() && getVisibility() == VISIBLE) {
            startWave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!autoWave()) {
            return;
        }
        if (visibility == VISIBLE && isAttachedToWindow()) {
            startWave();
        } else {
            stopWave();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (barCount * 5 * density), widthMeasureSpec);
        int h = resolveSize((int) (12 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float slot = w / (float) barCount;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < barCount; i++) {
            // each bar runs through 4 heights, a step apart from its neighbour
            int step = (frame + i) % 4;
            float level = 0.4f + 0.2f * (step < 3 ? step : 1);
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
            float bottom = getPaddingTop() + h;
            canvas.drawRect(left, bottom - h * level, left + barWidth, bottom, paint);
        }
    }
}
