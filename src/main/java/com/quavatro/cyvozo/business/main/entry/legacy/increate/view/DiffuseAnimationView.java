/*
 * Draws two concentric stroked rings that grow from an inner radius to the view's half-width while
 * fading from opaque to clear, looping forever. One ValueAnimator counts from 0 to the cycle
 * length in milliseconds. On each frame it passes that value to every Ring, which works out its
 * own radius, alpha and whether to draw, and the view then redraws. The animator and the rings are
 * built lazily on the first start, and a running animation is cancelled on detach and resumed on
 * reattach.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.view;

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

    private ValueAnimator animator;

    /**
     * Cycle length in milliseconds. It is read only when the animator is first built, so setting
     * it after the first start has no effect.
     */
    private int duration = 1_600;
    private int ringColor = Color.parseColor("#04C7B7");
    private int ringWidth = (int) AndroidUnit.DP.toPx(1);
    private float ringRadiusRatio = 0.35f;

    private boolean started = false;
    private boolean resumeOnAttach = false;
    private List<Ring> rings = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiffuseAnimationView(Context context) {
        super(context);
    }

    public DiffuseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffuseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With the default 1600 ms the first ring runs from 0 to 800 and the second from 400 to 1200.
     * The two overlap for 400 ms, and nothing is drawn from 1200 to 1600 before the cycle
     * restarts.
     */
    private void setupAnimator() {
        Ring firstRing = new Ring();
        firstRing.startDelay = 0;
        firstRing.duration = (int) (duration * 0.5f);
        rings.add(firstRing);

        Ring secondRing = new Ring();
        secondRing.startDelay = (int) (firstRing.duration * 0.5f);
        secondRing.duration = (int) (duration * 0.5f);
        rings.add(secondRing);

        animator = ValueAnimator.ofInt(0, duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this::onAnimationUpdate);
        // The rings reset when the animator starts, not on each repeat, which clears any state
        // left from an earlier run.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (Ring r : rings) {
                    r.reset();
                }
            }
        });

        // Later starts reuse this animator instead of adding more rings.
        started = true;
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        for (Ring r : rings) {
            r.update(value);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    /**
     * For min 39 and max 60 the ratio is 0.35, so the rings start at 65% of the half-width.
     */
    public void setRingRadius(float min, float max) {
        // share of the half-width a ring expands across, from min up to max
        this.ringRadiusRatio = 1 - min / max;
    }

    public void start() {
        // Posting runs the start on the UI thread through the view's message queue rather than
        // immediately.
        post(this::startAnimator);
    }

    private void startAnimator() {
        if (!started) {
            setupAnimator();
        }
        // A start call while the animator is running is skipped, so repeated calls do not restart
        // the cycle.
        if (animator.isRunning())
            return;
        animator.start();
    }

    public void cancel() {
        // Clearing the flag keeps an explicitly cancelled view from restarting when it is
        // reattached.
        resumeOnAttach = false;
        if (animator == null)
            return;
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
        // Only a running animation is marked for resuming, so a view cancelled before detaching
        // stays stopped after reattaching.
        if (animator != null && animator.isRunning()) {
            resumeOnAttach = true;
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Ring r : rings) {
            r.draw(canvas);
        }
    }

    private class Ring {
        private int startDelay;
        private int duration;
        private int radius;
        private int alpha;

        private boolean active;

        private void reset() {
            // The starting radius is the inner edge: half the measured width times (1 - ratio),
            // e.g. 60 px × 0.65 = 39 px.
            radius = (int) ((getMeasuredWidth() / 2) * (1 - ringRadiusRatio));
            alpha = 0;
            active = false;
        }

        private void update(int value) {
            if (value < startDelay) {
                return;
            }
            active = true;
            // Time since this ring's own start. Once it passes the ring's duration, the ring goes
            // inactive and is not drawn for the rest of the cycle.
            long durationValue = value - startDelay;
            if (durationValue > duration) {
                active = false;
                return;
            }

            // The ratio falls from 1 to 0 over the ring's life. For a half-width of 60, a ratio
            // setting of 0.35 and a 2 px stroke, the radius goes from 41 to 62 px while alpha
            // drops from 255 to 0.
            float ratio = 1 - durationValue / (float) duration;
            alpha = (int) (255 * ratio);
            radius = (int) ((getMeasuredWidth() / 2) * (1 - ratio * ringRadiusRatio)) + ringWidth;
        }

        private void draw(Canvas canvas) {
            if (!active) {
                return;
            }
            // Both rings share one Paint, so every paint field is set again before each circle is
            // drawn.
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ringColor);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(ringWidth);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
        }
    }
}
