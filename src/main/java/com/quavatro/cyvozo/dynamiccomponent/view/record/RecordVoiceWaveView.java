/*
 * Draws a recording waveform as a row of thin vertical bars centred on the view's vertical middle.
 * Callers feed levels through updateBar, which turns a time into an x position, raises the first
 * free bar there and moves the progress front (currentTime) onto it. markCurrent records the front
 * as a marker, rollbackToLastMark cuts the wave back to a marker, and reset clears everything.
 * onDraw colours the bars behind the front, the marked bars, and the stretch since the last marker
 * while recording. setMaxVoiceTime must be called before updateBar or setCurrentTime, since both
 * scale time by it.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordVoiceWaveView extends View {

    public static final int DEFAULT_COLOR = Color.parseColor("#19262626");
    public static final int ACTIVE_COLOR = Color.parseColor("#04C7B7");
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FF506D");
    private final List<WaveBar> bars = new ArrayList<>();
    private float barWidth, barGap;
    private Paint paint;
    /**
     * X positions of marked bars, kept in strictly ascending order.
     */
    private LinkedList<Long> markers = new LinkedList<>();
    /**
     * Despite the name this holds an x position in pixels: the last filled bar, or the scaled
     * value from setCurrentTime.
     */
    private long currentTime;
    private long maxVoiceTime;
    private int minBarHeight;
    private boolean recording;

    public RecordVoiceWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public RecordVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecordVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet s) {
        float dp = DensityUtils.dpToPx(c, 1f);
        barWidth = dp * 1f;
        barGap = dp * 0.5f;
        minBarHeight = (int) (dp * 5f);
        paint = new Paint();
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBars();
    }

    private void initBars() {
        int w = getMeasuredWidth();
        if (w == 0) {
            return;
        }
        if (bars.size() > 0) {
            return;
        }
        // Bars are built once, after the view has a width; later layouts with another width keep
        // this set. With dp of 1 and width 10 the bars sit at 0, 1, 3, 4, 6, 7, 9, 10, so the last
        // one can reach the right edge.
        synchronized (bars) {
            float tw = -(barGap + barWidth);
            while (tw < w) {
                tw = tw + barWidth + barGap;
                bars.add(new WaveBar((int) (tw), minBarHeight));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getMeasuredHeight() / 2;
        // Start x of the highlighted stretch, or -1 for none: from the marker before the newest
        // one (or 0) when the front sits exactly on the newest marker, otherwise from the newest
        // marker.
        long highlight = -1;
        if (recording && currentTime > 0) {
            if (!CollectionUtils.isEmpty(markers)) {
                if (currentTime == markers.getLast()) {
                    if (markers.size() > 1) {
                        highlight = markers.get(markers.size() - 2);
                    } else {
                        highlight = 0;
                    }
                } else {
                    highlight = markers.getLast();
                }
            }
        }
        if (bars.size() == 0) {
            return;
        }
        for (WaveBar bar : bars) {
            int color = DEFAULT_COLOR;
            // The bar exactly at the front counts as active only once the front has moved off 0.
            if (bar.position < currentTime || (currentTime > 0 && bar.position == currentTime)) {
                color = ACTIVE_COLOR;
            }
            // Marked bars are drawn black at full height, but inside the highlighted stretch they
            // take the highlight colour and drop to minimum height; these heights are written back
            // to the bar.
            if (bar.marked) {
                bar.height = getBarHeight(100);    // 标记点拉到最高
                color = Color.BLACK;
            }
            if (highlight >= 0 && bar.position >= highlight && bar.position <= currentTime) {
                color = HIGHLIGHT_COLOR;
                if (bar.marked) {
                    bar.height = minBarHeight;      // 高亮段内的标记点恢复为最小高度
                }
            }
            if (paint.getColor() != color) {
                paint.setColor(color);
            }
            canvas.drawLine(bar.position, top - bar.height / 2, bar.position, top + bar.height / 2, paint);
        }
    }

    /**
     * Treats i as a percentage of view height, floored at minBarHeight: with height 100px, 30
     * gives 30px and 2 gives the minimum.
     */
    private int getBarHeight(int i) {
        return (int) Math.max(minBarHeight, 1.0f * i / 100 * getHeight());
    }

    private int timeToX(long time) {
        if (maxVoiceTime == 0) {
            throw new RuntimeException("call setMaxVoiceTime first");
        }
        // Scales time linearly onto the width: max 60000, time 15000 and width 400 give x 100.
        return (int) (time * 1f / maxVoiceTime * getMeasuredWidth());
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        postInvalidate();
    }

    public void rollbackToLastMark() {
        long old = currentTime;
        // Past the newest marker the front steps back to it and keeps it; on or before it, that
        // marker is dropped and the front moves to the previous one, or to 0.
        if (markers.size() > 0) {
            if (currentTime > markers.getLast()) {
                currentTime = markers.getLast();
            } else {
                markers.pollLast();
                currentTime = markers.size() == 0 ? 0 : markers.getLast();
            }
        } else {
            currentTime = 0;
        }
        resetBarsFrom(currentTime, old);
        invalidate();
    }

    private void resetBarsFrom(long from, long old) {
        for (WaveBar b : bars) {
            // Includes the bar sitting exactly at from.
            if (b.position >= from) {
                b.height = minBarHeight;
                b.marked = false;
            }
        }
    }

    public void markCurrent() {
        // Skips a front at 0 or not beyond the newest marker, which keeps markers unique and
        // ascending; only a bar whose position equals the front exactly gets flagged.
        if (currentTime <= 0 || (markers.size() > 0 && currentTime <= markers.getLast())) {
            return;
        }
        markers.add(currentTime);
        for (WaveBar b : bars) {
            if (b.position == currentTime) {
                b.marked = true;
                break;
            }
        }
        postInvalidate();
    }

    public void setMaxVoiceTime(long time) {
        maxVoiceTime = time;
    }

    public void updateBar(int i, long time) {
        if (currentTime > time) {
            return;
        }
        int pos = timeToX(time);
        if (pos < currentTime) {
            return;
        }
        synchronized (bars) {
            for (WaveBar bar : bars) {
                // Fills the first bar at or right of pos that is unmarked and still at minimum
                // height, so each sample lands on the next free bar. A level that floors to the
                // minimum leaves its bar counting as free.
                if (bar.position >= pos) {
                    if (!bar.marked && bar.height == minBarHeight) {
                        bar.height = getBarHeight(i);
                        currentTime = bar.position;
                        postInvalidate();
                        break;
                    }
                }
            }
        }
    }

    public void reset() {
        // Every bar is reset, since every position is at or right of 0.
        markers.clear();
        long old = currentTime;
        currentTime = 0;
        resetBarsFrom(currentTime, old);
        invalidate();
    }

    public void setCurrentTime(long l) {
        // Stored as an x position so it compares directly with bar positions.
        currentTime = timeToX(l);
        invalidate();
    }

    static class WaveBar {
        int position;
        int height;
        boolean marked;

        public WaveBar(int position, int height) {
            this.position = position;
            this.height = height;
        }
    }
}
