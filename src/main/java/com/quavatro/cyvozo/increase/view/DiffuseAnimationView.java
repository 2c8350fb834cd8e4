/*
 * Draws two stroked rings that spread outward from the view's center while fading, repeating
 * forever. One linear ValueAnimator counts milliseconds from 0 to durationMs in each cycle. On
 * every frame, updateRings hands that time to each DiffuseRing, which derives its own alpha and
 * radius, then schedules a redraw in which onDraw strokes the active rings. The animator and rings
 * are built once, on the first start. Detaching cancels a running animation and flags it to
 * restart on reattach, while stop clears that flag.
 */
package com.quavatro.cyvozo.increase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

import java.util.ArrayList;
import java.util.List;

public class DiffuseAnimationView extends View {

    public DiffuseAnimationView(Context context) {
        super(context);
    }

    public DiffuseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffuseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ValueAnimator animator;
    /**
     * Cycle length in ms; initAnimation reads it once, so setDuration only counts before the first
     * start.
     */
    private int durationMs = 1600;

    private int ringColor = Color.parseColor("#04C7B7");
    private int ringWidth = (int) AndroidUnit.DP.toPx(1);
    /**
     * Share of the half-width a ring travels: rings grow from half-width times (1 - radiusRatio)
     * up to the full half-width, so 0.35 starts them at 65%.
     */
    private float radiusRatio = 0.35f;

    /**
     * Set once the animator and rings exist, which keeps initAnimation from adding more rings.
     */
    private boolean started = false;
    /**
     * True when detaching cancelled a running animation, so the next attach restarts it.
     */
    private boolean resumeOnAttach = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<DiffuseRing> rings = new ArrayList<>();

    /**
     * With the default 1600 ms, the first ring is active from 0 to 800 ms, the second from 400 to
     * 1200 ms, and no ring shows from 1200 to 1600 ms.
     */
    private void initAnimation() {
        DiffuseRing firstRing = new DiffuseRing();
        firstRing.delay = 0;
        firstRing.duration = (int) (durationMs * 0.5f);
        rings.add(firstRing);

        DiffuseRing secondRing = new DiffuseRing();
        secondRing.delay = (int) (firstRing.duration * 0.5f);
        secondRing.duration = (int) (durationMs * 0.5f);
        rings.add(secondRing);

        animator = ValueAnimator.ofInt(0, durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationMs);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> updateRings(animation));
        // Rings are reset only when the animator starts, not on each repeat; a ring deactivates
        // itself once it is past its own duration.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (DiffuseRing ring : rings) {
                    ring.reset();
                }
            }
        });

        started = true;
    }

    private void updateRings(ValueAnimator animation) {
        int time = (int) animation.getAnimatedValue();

        for (DiffuseRing ring : rings) {
            ring.update(time);
        }

        // Requests a redraw on the next display frame, so onDraw sees the values just computed.
        ViewCompat.postInvalidateOnAnimation(DiffuseAnimationView.this);
    }

    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public void setRingRadius(float baseRadius, float totalRadius) {
        // Example: base 65 and total 100 give 0.35, so rings start at 65% of the half-width; the
        // two values only need to share a unit.
        this.radiusRatio = 1 - baseRadius / totalRadius;
    }

    public void start() {
        // Deferred with post, so the animator is built and started later on the UI thread rather
        // than during this call.
        post(() -> startAnimator());
    }

    private void startAnimator() {
        if (!started) initAnimation();

        // Calling start while already running does nothing, so the rings are not reset mid-cycle.
        if (animator.isRunning()) return;
        animator.start();
    }

    public void stop() {
        // Cleared first so a view stopped while detached does not restart on reattach; if start
        // never ran, the animator is null and this returns.
        resumeOnAttach = false;
        if (animator == null) return;
        animator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running animator is flagged, so a stopped view stays stopped after reattaching.
        if (animator != null && animator.isRunning()) {
            resumeOnAttach = true;
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (DiffuseRing ring : rings) {
            ring.draw(canvas);
        }
    }

    /**
     * State of one ring; it reads the view's measured size, the shared paint and radiusRatio.
     */
    private class DiffuseRing {
        /**
         * 透明度
         */
        private int alpha;
        /**
         * 起效延迟
         */
        private int delay;
        /**
         * 半径
         */
        private int radius;
        /**
         * 动画时长
         */
        private int duration;

        private boolean active;

        private void reset() {
            this.alpha = 0;
            this.active = false;
            // Starting size before any update; integer division halves the width.
            this.radius = (int) ((getMeasuredWidth() / 2) * (1 - radiusRatio));
        }

        private void update(int time) {
            // Before its delay, a ring keeps its previous state.
            if (time < delay) return;

            this.active = true;
            int dTime = time - delay;
            // At exactly duration the ring is still drawn, with alpha 0; only later times hide it.
            if (dTime > duration) {
                this.active = false;
                return;
            }

            // Trace with defaults and a 200 px wide view: at 400 ms the first ring has dTime 400
            // of 800, ratio 0.5, alpha 127, and radius 100 × (1 − 0.175) = 82 plus ringWidth.
            float ratio = 1 - dTime / (float) duration;
            this.alpha = (int) (255 * ratio);
            this.radius = (int) ((getMeasuredWidth() / 2) * (1 - radiusRatio * ratio)) + ringWidth;
        }


        private void draw(Canvas canvas) {
            if (!active) return;

            // Both rings share this paint, so every property is set again before each circle.
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(ringWidth);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
        }
    }
}
