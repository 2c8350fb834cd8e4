package com.quavatro.cyvozo.business.room.roomhavefun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A room action's countdown: the seconds left as text inside a ring that empties (COUNT_BACK) or
 * fills (COUNT) as the time runs. Each second the listener is told the seconds left and the
 * ring's share (0 when the time is up).
 */
public class CircleTextProgressbar extends AppCompatTextView {

    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    public interface OnCountdownProgressListener {
        void onProgress(int time, double progress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private OnCountdownProgressListener listener;
    private int totalTime;
    private int leftTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            leftTime = Math.max(0, leftTime - 1);
            update();
            if (leftTime > 0) {
                postDelayed(this, 1000L);
            } else {
                running = false;
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    /** The whole time, in seconds. */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /** The seconds left when the countdown starts. */
    public void setStartTime(int startTime) {
        this.leftTime = startTime;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        removeCallbacks(tick);
        running = leftTime > 0;
        update();
        if (running) {
            postDelayed(tick, 1000L);
        }
    }

    /** The share of the time left (COUNT_BACK) or gone (COUNT). */
    private double progress() {
        if (totalTime <= 0) {
            return 0;
        }
        double left = Math.min(1d, leftTime / (double) totalTime);
        return progressType == ProgressType.COUNT_BACK ? left : (leftTime == 0 ? 0 : 1d - left);
    }

    private void update() {
        setText(leftTime + "s");
        invalidate();
        if (listener != null) {
            listener.onProgress(leftTime, progress());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ringBounds, -90f, (float) (360 * progress()), false, ringPaint);
        super.onDraw(canvas);
    }
}
