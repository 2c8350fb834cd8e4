/*
 * Draws a horizontal strip of vertical bars for one track, with bar heights filled in from
 * spectrum power values that MusicPlayerManager reports. setMusic records the track and duration.
 * setTimeRange turns the time range into pixel widths, deferring to onMeasure while the parent is
 * unmeasured. rebuildBars then lays out placeholder bars and starts the spectrum feed. Each power
 * callback sets the height of the bar at its time offset, and setPlayIndex colours the bars left
 * of the playback position.
 */
package com.quavatro.cyvozo.business.shortvideo.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.shortvideo.music.player.MusicPlayerManager;
import com.quavatro.meelivevideo.MusicSpectrum;

import java.util.ArrayList;
import java.util.List;

public class MusicWaveViewWrap extends View {

    private final List<WavePoint> bars = new ArrayList<>();
    private Paint paint;
    /**
     * pendingLayout marks a setTimeRange call that is waiting for the parent to be measured;
     * detached is checked instead of isAttachedToWindow below API 19.
     */
    private boolean pendingLayout, detached;
    private long durationMillis, startMillis, endMillis;
    private String music, previousMusic;
    /**
     * startPixel is the width in pixels that represents durationMillis, endPixel is the width
     * derived from the end time, playedX is the x of the playback position, and minSpacing is the
     * smallest bar height.
     */
    private int startPixel, endPixel, playedX, minSpacing;
    private int lastPower;
    private float barWidthDp, barSpacingDp;

    public static final int inactiveColor = Color.parseColor("#33333333");
    public static final int activeColor = Color.parseColor("#04C7B7");

    public MusicWaveViewWrap(Context context) {
        super(context);
        initView(context, null);
    }

    public MusicWaveViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MusicWaveViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // dpToPx(1) gives pixels per dp. At 3 px per dp, bars are 3 px wide with 1.5 px gaps,
        // giving a 4.5 px step, and the minimum bar height is 6 px.
        float density = DensityUtils.dpToPx(context, 1.0F);
        barWidthDp = 1 * density;
        barSpacingDp = 0.5f * density;

        minSpacing = (int) (density * 2f);

        paint = new Paint();
        paint.setStrokeWidth(barWidthDp);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a time range is known, the width is forced to startPixel plus endPixel. With a
        // parent 1000 px wide, a 30000 ms start and a 57000 ms end give 500 + 950 = 1450 px.
        if (startPixel != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(startPixel + endPixel, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Retries a deferred setTimeRange now that measuring has run.
        if (pendingLayout) {
            pendingLayout = false;
            setTimeRange(startMillis, endMillis);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // rebuildBars returns early unless the track has changed since the bars were last built.
        rebuildBars();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int halfHeight = getMeasuredHeight() / 2;
        // Bars left of playedX use the active colour, and the paint colour is changed only when it
        // differs. Bars still at height -1 have no power value yet and are skipped.
        for (WavePoint item : bars) {
            int color = inactiveColor;
            if (item.position < playedX) {
                color = activeColor;
            }
            if (paint.getColor() != color) {
                paint.setColor(color);
            }
            if (item.height == -1) continue;
            // Each bar is centred vertically around half the measured height.
            canvas.drawLine(item.position, halfHeight - item.height / 2, item.position, halfHeight + item.height / 2, paint);
        }
    }

    public void setMusic(String music, long durationMillis) {
        this.durationMillis = durationMillis;
        // 如果播放歌曲一样那么直接返回频谱
        if (!TextUtils.equals(music, this.music)) {
            // previousMusic keeps the old track so rebuildBars sees a change; setting the same
            // track again only updates the duration.
            previousMusic = this.music;
            this.music = music;
        }
    }

    public String getMusic() {
        return music;
    }

    public void setTimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // The parent's width sets the scale, with 60000 ms spanning its full width. A zero width
        // defers the work to the next onMeasure.
        int parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
        if (parentWidth == 0) {
            pendingLayout = true;
            return;
        }
        pendingLayout = false;
        endPixel = (int) (endMillis * 1f / 60000 * parentWidth);
        startPixel = (int) (startMillis * 1f / 60000 * parentWidth);
        synchronized (bars) {
            bars.clear();
        }
        rebuildBars();
    }

    private void rebuildBars() {
        if (startPixel == 0) {
            return;
        }
        // Bars are rebuilt only when the song differs from the one they were last built for.
        if (TextUtils.equals(previousMusic, music)) {
            return;
        }
        previousMusic = music;
        synchronized (bars) {
            bars.clear();
            // Starts one step before 0 so the first bar lands at x = 0, then adds a bar every
            // width-plus-gap step, the last at or just past startPixel. With startPixel 500 and a
            // 4.5 px step, bars run from 0 to 504.
            float x = -(barWidthDp + barSpacingDp);
            while (x < startPixel) {
                x = x + barWidthDp + barSpacingDp;
                bars.add(new WavePoint((int) x, -1));
            }
        }
        startSpectrum();
    }

    private void startSpectrum() {
        MusicPlayerManager.getInstance().startSpectrum(music, new MusicSpectrum.MusicSpectrumListenr() {
            @Override
            public void MusicPower(int power, long offset) {
                // Power values that arrive after the view has left its window are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && detached)
                    return;
                updateBar(power, timeToPixel(offset));
            }
        });
    }

    public void setPlayIndex(int index) {
        playedX = timeToPixel(index);
        postInvalidate();
    }

    private int timeToPixel(long offsetTime) {
        // Scales milliseconds over durationMillis onto startPixel: 15000 ms of a 30000 ms track
        // with startPixel 500 gives 250.
        return (int) (offsetTime * 1f / (durationMillis * 1f) * startPixel);
    }

    public long pixelToTime(int pix) {
        // Inverse of timeToPixel: with the same figures, 250 px gives 15000 ms.
        return (long) (pix * 1f / startPixel * durationMillis);
    }

    private int barHeight(int power) {
        // power is a percent of the view height, floored at minSpacing, so 50 on a 120 px view
        // gives 60 px.
        return (int) Math.max(minSpacing, power * 1f / 100 * getHeight());
    }

    private void updateBar(int power, int offsetX) {
        // lastPower holds the last offset x, not a power, so a second callback for the same x is
        // ignored. The height goes to the first bar at or past offsetX.
        if (offsetX == lastPower) return;
        lastPower = offsetX;

        synchronized (bars) {
            int i = 0;
            for (int size = bars.size(); i < size; i++) {
                WavePoint item = bars.get(i);
                if (item.position >= offsetX) {
                    item.height = barHeight(power);
                    postInvalidate();
                    break;
                }
            }
        }
    }

    static class WavePoint {
        int position;
        int height;

        public WavePoint(int position, int height) {
            this.position = position;
            this.height = height;
        }
    }
}
