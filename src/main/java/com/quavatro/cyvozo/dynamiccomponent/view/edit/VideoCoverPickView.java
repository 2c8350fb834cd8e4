/*
 * Shows a row of video thumbnails with a coloured box over them that the user moves by tapping or
 * dragging, and reports the time under the box to a CoverListener. setEditor computes one
 * timestamp per thumbnail, builds one child image per timestamp, and queues loads for the children
 * currently visible. Loads run one at a time through the Handler: message 0 takes the next queued
 * index and starts its load, and that load's callback clears loadingCover and posts message 0
 * again. Message 1 is posted 100 ms after each scroll event and reports the time at the box's left
 * edge.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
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

public class VideoCoverPickView extends LinearLayout implements Handler.Callback {

    /**
     * Held per instance, so reset() clears only the loads this view queued.
     */
    private final Queue<Integer> pendingLoads = new ArrayDeque<>();
    /**
     * True while one cover load is in flight; handleMessage starts no other load until the load
     * callback resets it, and volatile makes that write visible across threads.
     */
    private volatile boolean loadingCover;

    /**
     * Count passed to setEditor; it sets the number of thumbnails for videos up to 60000 and the
     * starting interval for longer ones.
     */
    private int frameCount;
    private Handler handler;
    /**
     * Screen width minus one sideMargin; calcFrameTimes subtracts sideMargin again, so thumbnails
     * share the screen width minus both margins.
     */
    private int contentWidth;
    private int frameWidth;


    /**
     * Read from getMeasuredHeight in calcFrameTimes, so it is 0 if setEditor runs before this view
     * has been measured.
     */
    private int frameHeight;
    /**
     * 16dp in pixels, treated as a margin on both sides by positionToTime and timeToPosition.
     */
    private int sideMargin;

    private CoverListener coverListener;
    private FastVideoEditor editor;

    private GestureDetector gestureDetector;

    /**
     * Editor duration divided by 1000, compared against 60000 in calcFrameTimes.
     */
    public long videoDuration;

    /**
     * Start time of each thumbnail; entry i belongs to the child at index i.
     */
    public final List<Long> frameTimes = new ArrayList<>();

    /**
     * Reset to 60000 / frameCount by each setEditor, then recalculated by calcFrameTimes, so the
     * long-video branch always starts from the configured spacing.
     */
    private long frameInterval;

    /**
     * Selection box, sized once from the first child in onLayout; moveIndicator changes only its
     * horizontal position.
     */
    private Rect indicatorRect = new Rect();

    private Paint linePaint;

    /**
     * Last time sent to the listener; setEditor uses it to place the box again for the new
     * duration.
     */
    private long selectedTime;

    public VideoCoverPickView(Context context) {
        super(context);
        init(context);
    }

    public VideoCoverPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sizing runs only while the box still has zero width and a child exists, so it happens on the
     * first layout after setEditor adds thumbnails. Insetting by half the stroke keeps the stroke,
     * which is drawn centred on the edges, inside the view vertically.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicatorRect.width() == 0 && getChildCount() > 0) {
            int lineWidth = (int) (linePaint.getStrokeWidth() / 2);
            indicatorRect.set(lineWidth, lineWidth, getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight() - lineWidth);
        }
    }


    /**
     * The box is drawn after the children so it sits on top of the thumbnails.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRect(indicatorRect, linePaint);
    }

    public interface CoverListener {
        public void onCoverSelected(long time);
    }

    /**
     * Reached through message 1, so the listener hears about a drag once it has paused for 100 ms
     * rather than on every move.
     */
    private void reportCurrentPosition() {
        if (this.coverListener != null) {
            selectedTime = positionToTime(indicatorRect.left);
            this.coverListener.onCoverSelected(selectedTime);
        }
    }

    /**
     * Handler(this) binds to the looper of the thread that builds the view, so all load and report
     * messages run on that thread.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        this.sideMargin = DensityUtils.dpToPx(getContext(), 16f);
        this.handler = new Handler(this);
        this.contentWidth = WindowUtils.getScreenWidth(AppContext.getContext()) - sideMargin;
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Every touch goes to the gesture detector; onDown returning true makes it claim
        // ACTION_DOWN so the view keeps getting the scroll and tap events.
        setOnTouchListener((v, event) -> handleTouch(v, event));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#04C7B7"));
        linePaint.setStrokeWidth((float) DensityUtils.dpToPx(context, 2.0f));
        linePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    private boolean handleTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onGestureListener onDown");
            }
            return true;
        }

        // Finds the child whose on-screen rectangle contains the tap's raw x; the y is built from
        // rect.top so only the horizontal position decides. That child is marked touchable and the
        // others are cleared, and both the reported time and the box use that child's left edge
        // minus this view's left.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                // Children come from addFrameViews, which adds only VideoCoverImageTouch
                // instances, so the cast holds.
                VideoCoverImageTouch child = (VideoCoverImageTouch) getChildAt(i);
                child.getGlobalVisibleRect(rect);
                if (rect.contains((int) e.getRawX(), rect.top + (int) e.getY())) {
                    child.touchable = true;
                    if (VideoCoverPickView.this.coverListener != null) {
                        long time = positionToTime(rect.left - getLeft());
                        selectedTime = time;
                        VideoCoverPickView.this.coverListener.onCoverSelected(time);
                    }
                    moveIndicator(rect.left - getLeft());
                } else {
                    child.touchable = false;
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The box follows the finger's screen x shifted by this view's left; moveIndicator
            // clamps it to the strip.
            moveIndicator((int) e2.getRawX() - getLeft());
            // Removing the pending report before posting a new one restarts the 100 ms delay, so a
            // continuous drag sends one report after it stops.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
            return true;
        }
    };

    /**
     * Recycles every thumbnail bitmap and removes the children once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseViews();
    }

    /**
     * @param frameCount 中间帧的数目
     */
    public synchronized void setEditor(FastVideoEditor editor, int frameCount) {
        this.frameInterval = 60000L / frameCount;
        this.frameCount = frameCount;
        this.editor = editor;
        this.videoDuration = editor.getDurtion() / 1000;
        moveIndicator(timeToPosition(selectedTime));
        reset();
    }

    /**
     * Pending message 0, the in-flight flag and queued indices are cleared before the children are
     * replaced, so an index queued for an old child is not applied to a new one and the first new
     * load can start at once.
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
        updateVisibleFrames();
    }


    /**
     * Each bitmap is recycled before removeAllViews drops the reference to its view.
     */
    public void releaseViews() {
        synchronized (this) {
            synchronized (this) {
                for (int i = 0; i < getChildCount(); i++) {
                    ((VideoCoverImage) getChildAt(i)).recycleBitmap();
                }
                removeAllViews();
            }
        }
    }

    /**
     * Linear map where x = sideMargin is time 0 and x = width - sideMargin is videoDuration; with
     * width 1000, margin 40 and duration 30000, x 500 gives 460 / 920 * 30000 = 15000. Positions
     * left of the margin give negative times.
     */
    private long positionToTime(int position) {
        return (long) ((float) (position - sideMargin) / (float) (getMeasuredWidth() - sideMargin * 2) * (float) videoDuration);
    }

    /**
     * Inverse of positionToTime: with the same numbers, 15000 gives 0.5 * 920 + 40 = 500.
     */
    private int timeToPosition(long time) {
        return (int) ((float) time / (float) videoDuration * (float) (getMeasuredWidth() - sideMargin * 2) + sideMargin);
    }

    /**
     * Clamps the left edge between half the stroke and getRight() - sideMargin - box width - half
     * stroke; with stroke 6, right 1000, margin 40 and box 100, the left edge stays within 3..857.
     */
    private void moveIndicator(int position) {
        int min = (int) Math.max(linePaint.getStrokeWidth() / 2, position);
        min = (int) Math.min(min, getRight() - sideMargin - indicatorRect.width() - (linePaint.getStrokeWidth() / 2));
        indicatorRect.set(min, indicatorRect.top, min + indicatorRect.width(), indicatorRect.bottom);
        invalidate();
    }

    /**
     * Videos over 60000 get as many thumbnails as the duration needs at about the configured
     * spacing, sized so that 60000 of them fill one list width. Shorter videos get exactly
     * frameCount thumbnails spread over the whole duration and sized to fit the list width. Times
     * start at 0 and step by frameInterval.
     */
    private void calcFrameTimes() {
        frameTimes.clear();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("system videoDuration : " + videoDuration);
        }
        int frameCount;
        frameHeight = getMeasuredHeight();
        int listWidth = contentWidth - sideMargin;
        if (videoDuration > 60000L) {
            frameCount = (int) (videoDuration / frameInterval);
            float remain = videoDuration - frameCount * frameInterval;
            // When the duration divides exactly, the interval from setEditor is kept.
            if (remain != 0) {
                if (remain > frameInterval / 2) {
                    // 剩余视频多于半个帧时间，
                    // 按照把视频总时长均分为frameCount+1来取帧
                    frameCount++;
                    // Example: frameCount 10 gives interval 6000; duration 100000 gives 16 frames
                    // with remainder 4000 > 3000, so 17 frames at 100000 / 18 = 5555.
                    frameInterval = (long) (videoDuration * 1.0f / (frameCount + 1));
                } else {
                    //按照等间距取frameCount帧来显示，但是会丢失掉视频末尾那一小段。
                    frameInterval = (long) (videoDuration * 1.0f / frameCount);
                }
            }
            // With interval 5555, 60000 / 5555 = 10 by long division, so each thumbnail is a tenth
            // of the list width.
            frameWidth = (int) (listWidth * 1.0f / (60000L / frameInterval));
        } else {//视频长度小于六十秒与大于60秒的情况分开计算，因为长视频只显示60秒的帧，所以不能用待时间槽的方式来计算。短视频要用等时间槽的方式来计算，否则会出现拉伸问题。
            // If videoDuration is 0, the interval is 0 and every timestamp is 0.
            frameCount = this.frameCount;
            frameInterval = (long) (videoDuration * 1.0f / frameCount);
            frameWidth = (int) (listWidth * 1.0f / frameCount);
        }
        for (int i = 0; i < frameCount; ++i) {
            frameTimes.add(frameInterval * i);
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("VideoCoverView", "calcFrameTime: 时间点：" + frameTimes.get(i));
            }
        }
    }

    /**
     * The time tag and the image_index tag record each thumbnail's timestamp and position, and
     * every thumbnail shares the current editor.
     */
    private void addFrameViews() {
        for (int i = 0; i < frameTimes.size(); ++i) {
            VideoCoverImageTouch image = new VideoCoverImageTouch(getContext());
            LayoutParams params = new LayoutParams(frameWidth, frameHeight);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(frameTimes.get(i));
            image.setTag(R.id.image_index, i);
            image.setFastVideoEditor(editor);
            addView(image, params);
        }
    }

    /**
     * A child counts as visible when its bounds overlap this view's local visible rectangle.
     * Visible children whose startLoading returns true are queued by index, and the others get
     * finishLoading; one message 0 then starts draining the queue.
     */
    public synchronized void updateVisibleFrames() {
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
     * The completion callback clears the in-flight flag and posts message 0, which chains the next
     * queued load.
     */
    private void loadFrame(VideoCoverImage child) {
        child.loadCover(new Action0() {
            @Override
            public void call() {
                loadingCover = false;
                scheduleLoad();
            }
        }, true);
    }

    private void scheduleLoad() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Message 1 reports the box position and is consumed. Every other message tries to start one
     * load when none is running. An index at or beyond the current child count is dropped without
     * posting again, so remaining entries wait for the next scheduleLoad.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            reportCurrentPosition();
            return true;
        }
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

    /**
     * Without a listener, taps and drags still move the box, but nothing is reported and
     * selectedTime is not updated.
     */
    public void setCoverListener(CoverListener listener) {
        this.coverListener = listener;
    }

}
