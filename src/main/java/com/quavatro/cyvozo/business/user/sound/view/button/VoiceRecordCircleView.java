/*
 * Draws a countdown ring: a faint full circle as the track, an arc from the top that grows
 * clockwise with progress/max, and a dot at the arc's end. startTimer runs a CountDownTimer for
 * max seconds with 20 ms ticks. Each tick turns the remaining time into progress, calls the
 * callback and redraws. stopTimer cancels the timer but keeps remainingMillis, so resumeTimer
 * continues from the last tick. The timer is also cancelled when the view is detached.
 */
package com.quavatro.cyvozo.business.user.sound.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class VoiceRecordCircleView extends View {
    private final String TAG = "VoiceRecordCircleView";

    private Context context;
    private CountDownTimer timer;
    /**
     * Length of the countdown in seconds; the default of 60 makes startTimer run for 60000 ms.
     */
    private int maxProgress = 60;
    /**
     * Elapsed seconds in the range 0..max, written only through setProgress and read by onDraw.
     */
    private double progress;
    private int radius;
    private int strokeWidth;
    /**
     * Inset of the arc box from the padded top-left corner; half of it is the dot radius.
     */
    private int innerOffset;
    /**
     * In Canvas arcs, -90 degrees is twelve o'clock, so both arcs start at the top.
     */
    private int startAngle = -90;
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private RectF arcRect;
    private TimerCallback callback;
    private int sweepAngle;
    /**
     * millisUntilFinished from the latest tick; resumeTimer restarts the countdown with this
     * value.
     */
    private long remainingMillis;

    public VoiceRecordCircleView(Context context) {
        this(context, null);
    }

    public VoiceRecordCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initSizes();
        initPaints();
        initRect();
    }

    private void initSizes() {
        strokeWidth = DensityUtils.dpToPx(context, 2.0F);
        innerOffset = DensityUtils.dpToPx(context, 5.0F);
        radius = DensityUtils.dpToPx(context, 55.0F);
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(Color.parseColor("#1affffff"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#E767FF"));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#E767FF"));
    }

    private void initRect() {
        // A square of side 2 * radius shifted by innerOffset; with a 55 dp radius and a 5 dp
        // offset, it spans 5 to 115 dp on each axis.
        arcRect = new RectF(innerOffset, innerOffset, radius * 2 + innerOffset, radius * 2 + innerOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // Extra room beyond the diameter for the strokes and offset: 2 * 2 dp + 5 dp = 9 dp, so
        // the default size is 110 + 9 = 119 dp plus padding.
        final int dims = Math.abs((strokeWidth * 2) + (innerOffset));
        // AT_MOST and UNSPECIFIED specs are both replaced by this fixed size; an EXACTLY spec from
        // the parent is kept.
        if (widthModel != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + radius * 2 + dims + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        if (heightModel != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + radius * 2 + dims + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The full 360-degree track is drawn first, so the progress arc paints over it.
        canvas.drawArc(arcRect, startAngle, 360, false, bgPaint);

        // For example, progress 15 of max 60 gives 0.25 * 360 = 90 degrees; the int cast truncates
        // any fraction.
        sweepAngle = (int) (getProgress() * 1d / getMax() * 360);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);

        // dot at the end of the progress arc
        float angle = (float) Math.abs(sweepAngle * Math.PI / 180);
        // The angle is measured clockwise from the top around a centre at (radius, radius): at 90
        // degrees, sin is 1 and cos is 0, which puts the dot at (2 * radius, radius), the
        // right-most point.
        float xCoordinate = (float) Math.abs(Math.sin(angle) * radius + radius);
        float yCoordinate = (float) Math.abs(radius - Math.cos(angle) * radius);
        // innerOffset / 2 is integer division, so an odd pixel offset rounds the dot radius down.
        canvas.drawCircle(xCoordinate + innerOffset, yCoordinate + innerOffset, innerOffset / 2, dotPaint);
        canvas.restore();
    }

    public void startTimer(TimerCallback callback) {
        this.callback = callback;
        // Progress is reset before the countdown, so the first frame drawn before a tick shows an
        // empty ring.
        progress = 0;
        startCountDown(getMax() * 1000, 0, 20L, callback);
    }

    public void stopTimer() {
        cancelTimer();
    }

    public void resumeTimer() {
        // Does nothing if no tick has run yet (remainingMillis is 0) or if startTimer never stored
        // a callback.
        startCountDown(remainingMillis, 0, 20L, callback);
    }

    private void startCountDown(long millisInFuture, final int to, final long interval,
                                final TimerCallback timerCallback) {
        // A zero duration or a missing callback leaves any running timer untouched and starts
        // nothing.
        if (millisInFuture == 0 || timerCallback == null) return;
        // The old timer is cancelled first, so two countdowns never update progress at the same
        // time.
        cancelTimer();
        timer = new CountDownTimer(millisInFuture, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // For example, with max 60 and 45000 ms left, (1 - 45000 / 60000) * 60 = 15
                // seconds elapsed.
                double progress = (1 - millisUntilFinished * 1d / (getMax() * 1000)) * getMax();
                setProgress(progress);
                timerCallback.onTick();
                invalidate();
            }

            @Override
            public void onFinish() {
                if (ServiceLocator.getInstance().isDebug()) Log.i(TAG, "onFinish");
                // Progress is forced to max, so the ring is drawn full even when the last tick
                // stopped short of the end.
                setProgress(getMax());
                invalidate();
                if (callback != null) {
                    callback.onFinish();
                }
                cancelTimer();
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface TimerCallback {
        void onTick();

        void onFinish();
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are ignored and the old progress stays.
     */
    private void setProgress(double progress) {
        // For example, with max 60, a value of 61 or -1 leaves the current progress and the ring
        // unchanged.
        if (progress > getMax() || progress < 0) {
            Log.d(TAG, "progress must > 0 or < 100");
            return;
        }
        this.progress = progress;
    }

    /**
     * onDraw and the tick formula both read the max on each call, so a change also applies to a
     * countdown already running.
     */
    public void setMax(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    private int getMax() {
        return maxProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating and invalidating a view that is no longer attached.
        cancelTimer();
    }
}
