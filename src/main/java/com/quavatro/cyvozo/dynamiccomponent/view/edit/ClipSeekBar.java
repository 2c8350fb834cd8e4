package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar over a video's frame strip: a left and a right handle, each a fraction (0 to 1) of
 * the bar's usable width, and a playhead. The handles are kept inside the left and right limits
 * (pixels) and at least a second apart; the listener hears each handle move and release.
 */
public class ClipSeekBar extends View {

    public interface TrimChangeListener {
        void onLeftHandleMoved(ClipSeekBar bar, float percent);

        void onRightHandleMoved(ClipSeekBar bar, float percent);

        void onLeftHandleReleased(ClipSeekBar bar, float percent);

        void onRightHandleReleased(ClipSeekBar bar, float percent);
    }

    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_RIGHT = 2;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private TrimChangeListener listener;
    private float leftPercent = 0f;
    private float rightPercent = 1f;
    private float playheadPercent = 0f;
    private int leftLimit = -1;
    private int rightLimit = -1;
    private int sideMargin;
    private long duration;
    private boolean trimEnabled = true;
    private int dragging = HANDLE_NONE;

    public ClipSeekBar(Context context) {
        this(context, null);
    }

    public ClipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        playheadPaint.setColor(Color.YELLOW);
    }

    public void setOnTrimChangeListener(TrimChangeListener listener) {
        this.listener = listener;
    }

    /** The length (ms) the whole bar stands for; the handles stay at least a second apart. */
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public void setSideMargin(int margin) {
        this.sideMargin = margin;
        invalidate();
    }

    public void setTrimEnabled(boolean enabled) {
        this.trimEnabled = enabled;
    }

    public void setLeftLimit(int px) {
        this.leftLimit = px;
        leftPercent = Math.max(leftPercent, toPercent(px));
        invalidate();
    }

    public void setRightLimit(int px) {
        this.rightLimit = px;
        rightPercent = Math.min(rightPercent, toPercent(px));
        invalidate();
    }

    public void setPlayheadPercent(float percent) {
        playheadPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getLeftPercent() {
        return leftPercent;
    }

    public float getRightPercent() {
        return rightPercent;
    }

    private float usableWidth() {
        return Math.max(1f, getWidth() - 2f * sideMargin);
    }

    private float toPercent(float x) {
        return Math.max(0f, Math.min(1f, (x - sideMargin) / usableWidth()));
    }

    private float toX(float percent) {
        return sideMargin + percent * usableWidth();
    }

    private float minGap() {
        return duration > 1000 ? 1000f / duration : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(leftPercent);
        float right = toX(rightPercent);
        canvas.drawRect(left, 0, right, getHeight(), framePaint);
        canvas.drawRect(left - handleWidth, 0, left, getHeight(), handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, getHeight(), handlePaint);
        float play = left + playheadPercent * (right - left);
        canvas.drawRect(play - 1, 0, play + 1, getHeight(), playheadPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!trimEnabled) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(leftPercent));
                float toRight = Math.abs(x - toX(rightPercent));
                if (Math.min(toLeft, toRight) > 3 * handleWidth) {
                    return false;
                }
                dragging = toLeft <= toRight ? HANDLE_LEFT : HANDLE_RIGHT;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (dragging == HANDLE_LEFT) {
                        listener.onLeftHandleReleased(this, leftPercent);
                    } else if (dragging == HANDLE_RIGHT) {
                        listener.onRightHandleReleased(this, rightPercent);
                    }
                }
                dragging = HANDLE_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveHandle(float x) {
        float percent = toPercent(x);
        if (dragging == HANDLE_LEFT) {
            float min = leftLimit >= 0 ? toPercent(leftLimit) : 0f;
            leftPercent = Math.max(min, Math.min(percent, rightPercent - minGap()));
            if (listener != null) {
                listener.onLeftHandleMoved(this, leftPercent);
            }
        } else if (dragging == HANDLE_RIGHT) {
            float max = rightLimit >= 0 ? toPercent(rightLimit) : 1f;
            rightPercent = Math.min(max, Math.max(percent, leftPercent + minGap()));
            if (listener != null) {
                listener.onRightHandleMoved(this, rightPercent);
            }
        }
        invalidate();
    }
}
