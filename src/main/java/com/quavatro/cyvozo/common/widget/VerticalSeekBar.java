/*
 * A vertical slider drawn by hand: a thin centred track, a filled part from the thumb down to the
 * bottom, and a thumb image. Progress runs from 0 at the bottom to max at the top. A drag that is
 * mostly vertical sets progress from the touch y and reports each change, and lifting the finger
 * reports the final value. While disabled, the view consumes no touches and only shows a toast
 * when the thumb itself is touched.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 竖直方向上滑动的进度条
 */
public class VerticalSeekBar extends View {

    public interface OnProgressChangeListener {
        public void onProgressChange(VerticalSeekBar verticalSeekBar, int progress);
    }

    public interface OnProgressStopListener {
        public void onProgressStop(VerticalSeekBar verticalSeekBar, int progress);
    }

    private Drawable thumb;
    private Drawable track;
    private Drawable progressFill;

    private int progress;
    private int max = 100;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. A move only counts while it is true.
     */
    boolean tracking = false;
    private boolean enabled = true;

    /**
     * These are overwritten at the end of each handled event, so a move compares against the
     * previous event, not the down point.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * The last value reported or set. A change callback fires only when a drag produces a
     * different value.
     */
    private int lastProgress;

    private OnProgressChangeListener progressChangeListener;
    private OnProgressStopListener progressStopListener;

    /**
     * This is the only constructor, so the view has to be created with attributes, as when it is
     * inflated from a layout.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumb = getResources().getDrawable(R.drawable.pops_effects_control);
        this.progressFill = new ColorDrawable(getResources().getColor(R.color.inke_color_1));
        this.track = new ColorDrawable(getResources().getColor(R.color.inke_color_62));

    }

    /**
     * set the current progress to the specified value
     */
    public synchronized void setProgress(int progress) {
        // Clamps the value to 0..max; for example, 150 with max 100 becomes 100. postInvalidate
        // allows calls from any thread. lastProgress is synced so that a later drag only reports
        // values that differ from this one.
        this.progress = progress;
        this.progress = Math.max(0, this.progress);
        this.progress = Math.min(max, this.progress);
        lastProgress = this.progress;
        postInvalidate();
    }

    /**
     * set the range of the progress bar to 0...max
     */
    public synchronized void setMax(int max) {
        // Progress is clamped again to fit the new range, so shrinking max can lower progress.
        this.max = max;
        progress = Math.max(0, progress);
        progress = Math.min(this.max, progress);
        lastProgress = progress;
        postInvalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        // Returning false means this view takes no part in the rest of the gesture.
        if (!enabled) {
            if (hitTestThumb(currentX, currentY)) {
                ToastUtils.show(getContext().getString(R.string.eq_open_tip));
            }
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float deltaX = Math.abs(currentX - touchDownX);
                    float deltaY = Math.abs(currentY - touchDownY);
                    // Example: height 200, max 100, y 50 gives 100 - 25 = 75. A finger above the
                    // top or below the bottom is clamped to max or 0.
                    if (deltaY > deltaX) {//竖直方向 移动
                        progress = (int) (max - max * currentY / getHeight());
                        progress = Math.max(0, progress);
                        progress = Math.min(max, progress);
                        if (lastProgress != progress) {
                            lastProgress = progress;
                            if (progressChangeListener != null) {
                                progressChangeListener.onProgressChange(this, progress);
                            }
                            invalidate();
                        }
                    } else {
                        // A mostly horizontal move returns early, so the previous point is not
                        // updated for that event.
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Reports the final value once per tracked gesture, even when it did not change.
                if (tracking) {
                    lastProgress = progress;
                    if (progressStopListener != null) {
                        progressStopListener.onProgressStop(this, lastProgress);
                    }
                    invalidate();
                }
                tracking = false;
                break;
        }

        touchDownX = currentX;
        touchDownY = currentY;
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int vw = getWidth();
        int vh = getHeight();

        Drawable track = this.track;
        Drawable thumb = this.thumb;
        Drawable progress1 = this.progressFill;

        int trackW = getResources().getDimensionPixelSize(R.dimen.dimens_dip_3);
        track.setBounds((vw - trackW) / 2, 0, (vw - trackW) / 2 + trackW, vh);

        int tw = thumb.getIntrinsicWidth();
        int th = thumb.getIntrinsicHeight();

        int left = (vw - tw) / 2;
        // The thumb's top maps progress over vh - th, while the fill's top maps it over the full
        // vh. Example: vh 200, th 20, max 100 and progress 75 give a thumb top of 45 and a fill
        // top of 50.
        int top = (int) ((max - progress) * 1f / max * (vh - th));

        track.draw(canvas);
        //已选进度
        progress1.setBounds((vw - trackW) / 2, (int) ((max - progress) * 1f / max * vh), (vw - trackW) / 2 + trackW, vh);
        progress1.draw(canvas);
        //圆点
        thumb.setBounds(left, top, left + tw, top + th);
        thumb.draw(canvas);
    }

    /**
     * Uses measured size instead of the drawn size. The comparisons are strict, so a touch exactly
     * on the thumb's edge misses.
     */
    boolean hitTestThumb(float x, float y) {
        int w = thumb.getIntrinsicWidth();
        int h = thumb.getIntrinsicHeight();
        int left = (this.getMeasuredWidth() - w) / 2;
        // 与onDraw中圆点的位置一致
        int top = (int) ((max - progress) * 1f / max * (this.getMeasuredHeight() - h));

        return x > left && x < left + w && y > top && y < top + h;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public void setOnProgressStopListener(OnProgressStopListener progressStopListener) {
        this.progressStopListener = progressStopListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
