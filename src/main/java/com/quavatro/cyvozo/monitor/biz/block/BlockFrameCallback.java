package com.quavatro.cyvozo.monitor.biz.block;

import android.view.Choreographer;

import com.quavatro.cyvozo.monitor.api.OnePageListener;
import com.quavatro.cyvozo.monitor.model.block.BlockModel;

/**
 * Counts the frames drawn and the frames skipped (a frame interval beyond one 60 Hz frame) while a
 * page is shown. A stay on a page ends when the callback is removed, or each period seconds; the
 * listener then gets the page's skipped-frame count (score) and rate.
 */
public class BlockFrameCallback implements Choreographer.FrameCallback {

    private static final long FRAME_NANOS = 16_666_667L;

    private final long periodNanos;
    private final OnePageListener listener;
    private String activity;
    private long lastFrameNanos;
    private long windowStartNanos;
    private long frames;
    private long skipped;
    private boolean posted;

    public BlockFrameCallback(int periodSeconds, OnePageListener listener) {
        this.periodNanos = periodSeconds * 1_000_000_000L;
        this.listener = listener;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!posted) {
            return;
        }
        if (lastFrameNanos > 0) {
            long gap = frameTimeNanos - lastFrameNanos;
            frames++;
            if (gap > FRAME_NANOS) {
                skipped += gap / FRAME_NANOS - 1;
            }
        } else {
            windowStartNanos = frameTimeNanos;
        }
        lastFrameNanos = frameTimeNanos;
        if (periodNanos > 0 && frameTimeNanos - windowStartNanos >= periodNanos) {
            notifyPage();
            windowStartNanos = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void postFrameCallback() {
        posted = true;
        lastFrameNanos = 0;
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Ends the page's stay and tells the listener. */
    public void removeFrameCallback() {
        removeFrameCallbackNotNotify();
        notifyPage();
    }

    public void removeFrameCallbackNotNotify() {
        posted = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    private void notifyPage() {
        long total = frames + skipped;
        if (listener != null && total > 0) {
            BlockModel model = new BlockModel();
            model.activity = activity;
            model.recordTime = System.currentTimeMillis();
            model.score = skipped;
            model.skipFrameRate = (double) skipped / total;
            listener.onPageBlock(model);
        }
        frames = 0;
        skipped = 0;
    }
}
