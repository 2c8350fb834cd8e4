/*
 * Shows a padded row of video thumbnails covering the whole video, with no selection box or touch
 * handling. setEditor computes the thumbnail timestamps, using stableTime as the span of video
 * that one list width shows. It then builds one child image per timestamp, tells an optional
 * FrameFillListener the total width, and queues loads for visible children. Loads run one at a
 * time: a Handler message starts the next queued index, and each load's callback posts the next
 * message.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import rx.functions.Action0;

public class VideoCoverView extends LinearLayout implements Handler.Callback {

    /**
     * Held per instance; VideoCoverPickView keeps its own separate copy.
     */
    private final Queue<Integer> pendingLoads = new ArrayDeque<>();
    /**
     * True while one load runs; handleMessage starts no other until the load callback resets it.
     */
    private volatile boolean loadingCover;

    /**
     * Count passed to setEditor; it sets the thumbnail count for videos up to stableTime and the
     * starting spacing for longer ones.
     */
    private int frameCount;
    private Handler handler;
    /**
     * Screen width minus sideMargin, recomputed by setSideMargin; calcFrameTimes subtracts the
     * margin again.
     */
    private int contentWidth;
    private int frameWidth;
    /**
     * Taken from the measured height when calcFrameTimes runs, so it is 0 if this view has not
     * been measured yet.
     */
    private int frameHeight;
    private int sideMargin;

    private FastVideoEditor editor;

    /**
     * Passed in by setEditor, not read from the editor; compared against stableTime.
     */
    public long videoDuration;
    /**
     * Span of video that one list width represents; it is both the threshold between the two
     * layouts and the basis of frameInterval.
     */
    private long stableTime = 60 * 1000;

    public final List<Long> frameTimes = new ArrayList<>();

    private long frameInterval;

    public VideoCoverView(Context context) {
        super(context);
        init();
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Zero side margin makes contentWidth the full screen width until setSideMargin is called.
     */
    private void init() {
        setWillNotDraw(false);
        this.handler = new Handler(this);
        setSideMargin(0);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseViews();
    }

    /**
     * Receives the strip's total width, sideMargin plus all thumbnail widths.
     */
    interface FrameFillListener {
        public void onFramesFilled(int width);
    }

    /**
     * @param frameCount 中间帧的数目
     */
    public synchronized void setEditor(FastVideoEditor editor, final long videoDuration, int frameCount) {
        this.frameInterval = stableTime / frameCount;
        this.frameCount = frameCount;
        this.editor = editor;
        this.videoDuration = videoDuration;
        reset();
    }

    /**
     * Swaps the editor on existing thumbnails without rebuilding or reloading them.
     */
    public void updateEditor(FastVideoEditor editor) {
        for (int i = 0; i < getChildCount(); i++) {
            VideoCoverImage image = (VideoCoverImage) getChildAt(i);
            if (image != null) {
                image.setFastVideoEditor(editor);
            }
        }
    }

    /**
     * Pending messages, the in-flight flag and queued indices are cleared before the children are
     * replaced, so no old index reaches a new child.
     */
    private synchronized void reset() {
        handler.removeMessages(0);
        loadingCover = false;
        synchronized (frameTimes) {
            frameTimes.clear();
        }
        synchronized (pendingLoads) {
            pendingLoads.clear();
        }
        releaseViews();
        calcFrameTimes();
        addFrameViews();
        refreshVisibleFrames();
    }


    /**
     * Bitmaps are recycled before the views are removed.
     */
    private void releaseViews() {
        synchronized (this) {
            synchronized (this) {
                for (int i = 0; i < getChildCount(); i++) {
                    VideoCoverImage image = (VideoCoverImage) getChildAt(i);
                    image.recycleBitmap();
                }
                removeAllViews();
            }
        }
    }

    /**
     * Same split as the pick view, but with stableTime in place of 60000. Example: stableTime
     * 30000 and frameCount 6 give interval 5000. A duration of 42000 then gives 8 frames with
     * remainder 2000 ≤ 2500, so the interval becomes 42000 / 8 = 5250.
     */
    private void calcFrameTimes() {
        frameTimes.clear();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("system videoDuration : " + videoDuration);
        }
        int frameCount;
        frameHeight = getMeasuredHeight();
        int listWidth = contentWidth - sideMargin;
        if (videoDuration > stableTime) {
            frameCount = (int) (videoDuration / frameInterval);
            float remain = videoDuration - frameCount * frameInterval;
            if (remain != 0) {
                if (remain > frameInterval / 2) {
                    // 剩余视频多于半个帧时间，
                    // 按照把视频总时长均分为frameCount+1来取帧
                    frameCount++;
                    frameInterval = (long) (videoDuration * 1.0f / (frameCount + 1));
                } else {
                    //按照等间距取frameCount帧来显示，但是会丢失掉视频末尾那一小段。
                    frameInterval = (long) (videoDuration * 1.0f / frameCount);
                }
            }
            // With interval 5250, 30000 / 5250 = 5, so each thumbnail is a fifth of the list
            // width.
            frameWidth = (int) (listWidth * 1.0f / (stableTime / frameInterval));
        } else {//视频长度小于六十秒与大于60秒的情况分开计算，因为长视频只显示60秒的帧，所以不能用待时间槽的方式来计算。短视频要用等时间槽的方式来计算，否则会出现拉伸问题。
            frameCount = this.frameCount;
            frameInterval = (long) (videoDuration * 1.0f / frameCount);
            frameWidth = (int) (listWidth * 1.0f / frameCount);
        }
        // Times start at 0 and step by frameInterval; a 0 duration makes them all 0.
        for (int i = 0; i < frameCount; ++i) {
            frameTimes.add(frameInterval * i);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("VideoCoverView", "calcFrameTime: 时间点：" + frameTimes.get(i));
            }
        }
    }

    /**
     * The listener is called only if it was set before setEditor. With margin 0, width 200 and 8
     * frames, it receives 1600.
     */
    private void addFrameViews() {
        for (int i = 0; i < frameTimes.size(); ++i) {
            VideoCoverImage image = new VideoCoverImage(getContext());
            LayoutParams params = new LayoutParams(frameWidth, frameHeight);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(frameTimes.get(i));
            image.setTag(R.id.image_index, i);
            image.setFastVideoEditor(editor);
            addView(image, params);
        }
        if (frameFillListener != null) {
            frameFillListener.onFramesFilled(sideMargin + frameWidth * frameTimes.size());
        }
    }

    /**
     * Padding applies at once, but thumbnail sizes change only on the next setEditor.
     */
    public void setSideMargin(int side) {
        setPadding(side, 0, side, 0);
        this.sideMargin = side;
        contentWidth = WindowUtils.getScreenWidth(AppContext.getContext()) - sideMargin;
    }

    /**
     * The boolean is ignored; the new span takes effect on the next setEditor.
     */
    public void setStableTime(boolean fcl, long time) {
        this.stableTime = time;
    }

    private FrameFillListener frameFillListener;

    public void setOnFrameFillListener(FrameFillListener listener) {
        this.frameFillListener = listener;
    }

    /**
     * Children overlapping the local visible rectangle are queued when startLoading returns true;
     * the rest get finishLoading. Then one message starts the queue.
     */
    public synchronized void refreshVisibleFrames() {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        for (int i = 0; i < getChildCount(); i++) {
            VideoCoverImage child = (VideoCoverImage) getChildAt(i);
            if (child.getRight() >= rect.left && child.getLeft() <= rect.right) {
                if (child.startLoading()) {
                    pendingLoads.add(i);
                }
            } else {
                child.finishLoading();
            }
        }
        scheduleLoad();
    }

    /**
     * The callback clears the flag and posts the next message, chaining the queued loads.
     */
    private void loadFrame(VideoCoverImage child) {
        child.loadCover(new Action0() {
            @Override
            public void call() {
                loadingCover = false;
                scheduleLoad();
            }
        }, false);
    }

    private void scheduleLoad() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Every message tries to start one load when none is running. An out-of-range index is dropped
     * without posting another message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!loadingCover) {
            synchronized (pendingLoads) {
                Integer index = pendingLoads.poll();
                if (index != null && getChildCount() > index) {
                    loadingCover = true;
                    loadFrame((VideoCoverImage) getChildAt(index));
                }
            }
        }

        return false;
    }
}
