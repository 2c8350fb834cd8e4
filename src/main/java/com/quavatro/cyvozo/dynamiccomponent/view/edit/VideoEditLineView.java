/*
 * Drives a video trim timeline: a horizontally scrolling strip of frames, a two-handle seek bar
 * laid over it, and a label showing the chosen length. The scroll offset and the handle percents
 * are turned into start and end times. These are pushed to the FastVideoEditor as in/out points
 * and kept in trimStart and trimEnd for playTrimmedRange and hasTrimChange. A Handler message that
 * re-posts itself moves the playhead every few milliseconds while the view is not paused.
 * bindEditor or setVideoEditor supply the editor, refreshRange sizes the bar and the frame strip,
 * and setStableTime replaces the 60 * 1000 window with a fixed length.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.ObservableScrollView;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

/**
 * 视频裁剪控制器
 */
public class VideoEditLineView extends LinearLayout
        implements Handler.Callback,
        ObservableScrollView.ScrollListener,
        ClipSeekBar.TrimChangeListener,
        VideoCoverView.FrameFillListener{

    private FastVideoEditor editor;
    /**
     * Last horizontal scroll position of the frame strip in pixels; getScrollTime maps it to a
     * time.
     */
    private int scrollOffset;

    /**
     * Holds getDurtion() / 1000 and is compared directly with stableDuration and the 60 * 1000
     * cap, so all three share one unit.
     */
    private long durationSec;
    private ClipSeekBar seekBar;
    private VideoCoverView coverView;
    private TextView rangeTips;
    private Handler handler;
    /**
     * When true, stableDuration replaces the 60 * 1000 window length in every range calculation.
     */
    private boolean stableMode;
    private long stableDuration;

    //裁剪的起始点与结束点,微妙为单位
    private long trimStart;
    /**
     * A trimEnd of 0 means no end has been set yet; bindEditor fills in a default only in that
     * case.
     */
    private long trimEnd;

    /**
     * Passed through unchanged to coverView.setEditor in refreshRange.
     */
    private int coverMode;
    /**
     * Checked by handleMessage to end the playhead loop.
     */
    private boolean paused;

    public VideoEditLineView(Context context) {
        super(context);
        initView(context);
    }

    public VideoEditLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoEditLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_video_edit_line_view_layout, this, true);
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.horizontal_scroll_view);
        scrollView.setOnMyScrollChangeListener(this);

        seekBar = (ClipSeekBar) findViewById(R.id.range_layout);
        seekBar.setOnTrimChangeListener(this);

        coverView = (VideoCoverView) findViewById(R.id.cover_gallery);
        coverView.setOnFrameFillListener(this);

        rangeTips = (TextView) findViewById(R.id.range_tips);



        // Handler(Callback) binds to the looper of the constructing thread, so the playhead ticks
        // run in handleMessage on that thread.
        handler = new Handler(this);
    }

    @Override
    public void onScrollStart() {
        // Stops playback as soon as the strip starts moving, so the player does not keep running
        // against a timeline whose window is shifting.
        if (editor != null) {
            editor.stop();
        }
    }

    @Override
    public void onScrollChanged2(ObservableScrollView view, int x, int y, int oldX, int oldY) {
        scrollOffset = x;
        if(ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoEditLineView","onScrollChanged: x="+x+" transX="+getTranslationX()+" scrollX="+getScrollX()+" getx="+getX());
        }

        int left = coverView.getPaddingLeft();
        int right = coverView.getPaddingRight();
        // The handles are limited to the part of the view that is covered by frames. With 40 px
        // left padding, x = 0 gives start 40, and from x = 40 onward start is 0. With view width
        // 1000, right padding 40 and a strip 3000 wide, x = 0 gives end 1000 and x = 2000 gives
        // end 960.
        int start = Math.max(0, left - x);
        int end = Math.min(view.getWidth(),
                Math.max(view.getWidth() - right, coverView.getMeasuredWidth() - x  - right));


        //滚动时更新裁剪左右的位置
        seekBar.setLeftLimit(start);
        seekBar.setRightLimit(end);
        // Puts the playhead back at the left edge while scrolling.
        seekBar.setPlayheadPercent(0);
    }

    @Override
    public void onScrollStopped(int scrollX) {
        if(ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoEditLineView", "onScrollStop: " + getScrollX() + " x=" + scrollOffset);
        }
        scrollOffset = scrollX;
        coverView.refreshVisibleFrames();

        // The window is the shorter of the video and the cap: a 30000 video with the 60000 cap
        // gives 30000.
        long durationLimit = Math.min(durationSec, stableMode ? stableDuration: 60 * 1000);
        // Example: scroll time 10000, left percent 0.1 and window 60000 give 10000*1000 +
        // 6000*1000 = 16,000,000, the same unit as trimStart.
        long startMs = (getScrollTime() * 1000) + (long) (seekBar.getLeftPercent() * durationLimit) * 1000;
        long endTime = (getScrollTime() * 1000) + (long) (seekBar.getRightPercent() * durationLimit)* 1000;
        if(ServiceLocator.getInstance().isDebug()) {
            Log.d("VideoEditLineView", "onScrollStop: start=" + startMs / 1000 + " endTime=" + endTime / 1000);
        }
        if (editor != null) {
            editor.setInAndOut(startMs, endTime);
        }
    }

    private long getScrollTime() {//滚动偏移对应的时间,毫秒为单位
        // seekTime is how much of the video lies beyond one window, and scrolling spreads it over
        // the scrollable width (strip width minus bar width). Example: duration 90000 and window
        // 60000 give seekTime 30000, so an offset of 100 out of 400 scrollable px gives 7500.
        long seekTime = durationSec - (stableMode ? stableDuration: 60 * 1000);
        float ofssetPercent = scrollOffset * 1.0f / (coverView.getMeasuredWidth() - seekBar.getWidth());
        return (long) (seekTime * ofssetPercent);
    }

    public void bindEditor(FastVideoEditor editor, int coverMode) {
        // A null editor is accepted and leaves the duration at 0.
        this.durationSec = editor == null ? 0: editor.getDurtion() / 1000;
        this.editor = editor;
        this.coverMode = coverMode;
        // A trimEnd set earlier, by setStableTime or a handle release, is kept; otherwise it
        // defaults to the whole clip, capped at 60*1000*1000 in getDurtion() units.
        if (trimEnd == 0) {
            trimEnd = Math.min(editor == null ? 0: editor.getDurtion(), 60 * 1000 * 1000);
        }
        // The frame strip is built on the first bind only; later binds with frames already present
        // skip refreshRange.
        if (coverView.getChildCount() == 0) {
            refreshRange();
        }
    }

    /**
     * Swaps the editor for the strip without rebuilding the range or restarting the playhead loop.
     */
    public void setVideoEditor(FastVideoEditor editor) {
        this.editor = editor;
        coverView.updateEditor(editor);
    }

    public void refreshRange() {
        if(editor == null) return;
        durationSec = editor.getDurtion() / 1000;
        seekBar.setDuration(Math.min(stableMode ? stableDuration:60 * 1000, durationSec));
        coverView.setEditor(editor, durationSec,coverMode);
        rangeTips.setText(
                stableMode ? "选择"+stableDuration/1000+"秒":
                        getResources().getString(R.string.video_seconds_selected, Math.min(60, durationSec/1000))
        );
        // Starts the playhead loop; handleMessage keeps it going by re-posting.
        handler.sendEmptyMessage(0);
    }

    public void playTrimmedRange() {
        if (editor == null) return;
        // Does nothing until a range of positive length is stored. Otherwise it stops, applies the
        // stored points, and then plays, so playback starts inside the trimmed range.
        if (trimEnd > trimStart) {
            editor.stop();
            editor.setInAndOut(trimStart, trimEnd);
            editor.play();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            // Removing the pending message ends the loop; resuming posts a new first tick.
            handler.removeMessages(0);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    public void setBarSizeMargin(int margin){
        // 0 selects the default side padding. Strip and bar get the same margin so that frames and
        // handles line up.
        if(margin == 0)
            margin = (int) getResources().getDimension(R.dimen.video_clip_line_padding_side);
        coverView.setSideMargin(margin);
        seekBar.setSideMargin(margin);
    }

    public void setTrimEnabled(boolean trimEnabled) {
        seekBar.setTrimEnabled(trimEnabled);
    }

    public void setStableTime(boolean stableMode,long stableDuration){
        this.stableMode = stableMode;
        this.stableDuration = stableDuration;
        // Resets trimEnd to stableDuration * 1000, and because it is then non-zero, bindEditor
        // keeps it.
        trimEnd = this.stableDuration * 1000;
        coverView.setStableTime(stableMode,stableDuration);
    }

    @Override
    public void onLeftHandleMoved(ClipSeekBar bar, float percent) {
        // Dragging only updates the label; the editor and the trim fields change on release. The
        // scroll term cancels out, so with a window of 60000 and handles at 0.1 and 0.6 the label
        // shows 30000/1000 = 30.
        long durationLimit = Math.min(durationSec, stableMode ? stableDuration : 60 * 1000);
        long startMs = (getScrollTime() * 1000) + (long) (seekBar.getLeftPercent() * durationLimit);
        long endMs = (getScrollTime() * 1000)  + (long) (seekBar.getRightPercent() * durationLimit);
        rangeTips.setText(getResources().getString(R.string.video_seconds_selected, (endMs - startMs)/1000));
    }
    @Override
    public void onRightHandleMoved(ClipSeekBar bar, float percent) {
        long durationLimit = Math.min(durationSec, stableMode ? stableDuration : 60 * 1000);
        long startMs = (getScrollTime() * 1000)  + (long) (seekBar.getLeftPercent() * durationLimit);
        long endMs = (getScrollTime() * 1000)  + (long) (seekBar.getRightPercent() * durationLimit);
        rangeTips.setText(getResources().getString(R.string.video_seconds_selected, (endMs - startMs)/1000));
    }

    @Override
    public void onLeftHandleReleased(ClipSeekBar bar, float percent) {
        long durationLimit = Math.min(durationSec, stableMode ? stableDuration : 60 * 1000);
        // Same calculation as onScrollStopped. The result goes to the editor and is stored for
        // playTrimmedRange and hasTrimChange.
        long startMs = (getScrollTime() * 1000)  + (long) (seekBar.getLeftPercent() * durationLimit) * 1000;
        long endMs = (getScrollTime() * 1000)  + (long) (seekBar.getRightPercent() * durationLimit) * 1000;
        FastVideoEditor videoEditor = editor;
        if (videoEditor != null) {
            videoEditor.setInAndOut(startMs, endMs);
        }
        trimStart = startMs;
        trimEnd = endMs;
    }

    @Override
    public void onRightHandleReleased(ClipSeekBar bar, float percent) {
        // Releasing either handle recomputes both ends from the current percents.
        long durationLimit = Math.min(durationSec, stableMode ? stableDuration : 60 * 1000);
        long startMs = (getScrollTime() * 1000)  + (long) (seekBar.getLeftPercent() * durationLimit) * 1000;
        long endMs = (getScrollTime() * 1000)  + (long) (seekBar.getRightPercent() * durationLimit) * 1000;
        FastVideoEditor videoEditor = editor;
        if (videoEditor != null) {
            videoEditor.setInAndOut(startMs, endMs);
        }
        trimStart = startMs;
        trimEnd = endMs;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When paused, or with no editor, the message is consumed without re-posting, which ends
        // the loop until setPaused(false) or refreshRange posts again.
        if (!paused) {
            FastVideoEditor videoEditor = editor;
            if (videoEditor != null) {
                long playPos = videoEditor.getCurrentPlayPos() / 1000; //微秒转换为毫秒
                long startPos = (getScrollTime() * 1000) / 1000;
                // Position within the window: play position minus window start, divided by the
                // window length. Example: 16000 minus 10000, divided by 60000, gives 0.1.
                float percent = (playPos - startPos) * 1.0f / Math.min(durationSec, (stableMode ? stableDuration:60 * 1000));
                seekBar.setPlayheadPercent(percent);
                // Re-posts itself every 5 ms for a continuous playhead.
                handler.sendEmptyMessageDelayed(0, 5);
                return true;
            }
        }
        return true;
    }

    public boolean isValidDuration(float scale, float musicDur) {
        if (editor == null) return false;
        // Example: getDurtion()/1000 = 20000, musicDur 0.5 and scale 2 give 10000 and then 5000,
        // which is at least 3000, so the result is true.
        long videoDuration = (long) (editor.getDurtion()/1000 * musicDur);
        long musicDuration = (long) (videoDuration / scale);
        return musicDuration >= 3000;
    }

    public boolean hasTrimChange() {
        FastVideoEditor videoEditor = editor;
        if (videoEditor != null) {
            // trimStart must be exactly 0, while trimEnd and the duration are compared after
            // /1000, so smaller differences are ignored; with no editor the result is false.
            return !(trimStart == 0 && trimEnd / 1000 == videoEditor.getDurtion() / 1000);
        }
        return false;
    }

    @Override
    public void onFramesFilled(int width) {
        // Caps the right handle at the narrower of the bar and the filled strip, so a short clip's
        // frames end where the handle stops.
        int coverWidth = Math.min(seekBar.getWidth(), width);
        seekBar.setRightLimit(coverWidth);
    }
}
