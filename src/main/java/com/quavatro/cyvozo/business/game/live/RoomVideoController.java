/*
 * A layout laid over the room video. It inflates the video controls, posts EventBus events for
 * fullscreen clicks and single taps, and tracks fullscreen clicks. Touches on the root layout go
 * first to a GestureDetector driven by VideoGestureListener. If the detector does not consume an
 * ACTION_UP, the brightness panel is hidden 500 ms later. On the first scroll of each drag, the
 * listener records whether the drag is horizontal and whether it began on the right half of the
 * view.
 */
package com.quavatro.cyvozo.business.game.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.game.live.event.FullscreenClickEvent;
import com.quavatro.cyvozo.business.game.live.event.VideoTapEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGameRoomZoom;

import de.greenrobot.event.EventBus;

public class RoomVideoController extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    public RoomVideoController(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RoomVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private RelativeLayout rootLayout = null;
    private ImageView fullscreenButton = null;

    private LinearLayout brightnessLayout = null;
    private TextView brightnessText = null;

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the whole screen size in pixels (x is width, y is height), not the size of this
     * view.
     */
    public Point getDisplayMetrics() {
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        return new Point(width, height);
    }

    private void initView(Context context) {
        // Inflated with this as the parent, so the view lookups below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.game_layout_video_controller, this);
        this.gestureDetector = new GestureDetector(context, new VideoGestureListener());
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        rootLayout.setClickable(true);
        rootLayout.setOnTouchListener(this);
        audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);

        // The music stream's maximum volume is read once, at construction.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //初始化按钮
        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenButton.setOnClickListener(this);

        //初始化亮度布局
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
    }

    public void setFullscreenButtonVisible(boolean visible) {
        if (visible) {
            fullscreenButton.setVisibility(VISIBLE);
        } else {
            fullscreenButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fullscreen click posts FullscreenClickEvent and then VisibilityEvent(true), and tracks
        // a zoom with screen "1".
        if (v.getId() == R.id.iv_fullscreen) {
            EventBus.getDefault().post(new FullscreenClickEvent());
            EventBus.getDefault().post(new VisibilityEvent(true));
            // 上报全屏点击
            TrackGameRoomZoom zoom = new TrackGameRoomZoom();
            zoom.screen = "1";
            // When there is no current live or its creator is unknown, the live id and live uid
            // fields of the track event are left unset.
            if (RoomManager.ins().currentLive != null) {
                zoom.live_id = RoomManager.ins().currentLive.id;
                if (RoomManager.ins().currentLive.creator != null) {
                    zoom.live_uid = String.valueOf(RoomManager.ins().currentLive.creator.id);
                }
            }
            RoomTracker.track(zoom);
        }
    }

    /**
     * 音量
     */
    private AudioManager audioManager;

    /**
     * 手势
     */
    private GestureDetector gestureDetector = null;

    /**
     * 最大音量
     */
    private int maxVolume;
    private int gestureDirection;
    private float brightness;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
        // The detector sees every event first. When it consumes one, such as a tap up that
        // onSingleTapUp answers with true, the brightness panel is not hidden by this call.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (actionMask & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                hideBrightnessLayer();
                break;
            default:
                break;
        }
        // Returning false lets the clickable root layout's own touch handling run as well.
        return false;
    }

    private void hideBrightnessLayer() {
        gestureDirection = -1;

        brightness = -1;

        // Hiding is posted to the view's handler with a 500 ms delay, so the panel stays briefly
        // visible after the finger lifts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                brightnessLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void postZoomEvent() {
        EventBus.getDefault().post(new VideoTapEvent());
    }

    public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirstScroll;//该次拖动事件中的首次onScroll事件
        private boolean isHorizontalScroll;//水平方向的滑动与垂直方向的滑动
        private boolean startOnRightSide;//开始触摸点在右侧

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch marks the next onScroll as the first of the drag, which is when
            // direction and side are decided.
            isFirstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY) {
            float x1 = e1.getX();
            e1.getY();
            e2.getY();
            if (isFirstScroll) {
                // The distances are the deltas since the previous scroll event. Ties count as
                // horizontal; for example, dx 4 and dy 4 gives a horizontal drag.
                float x = Math.abs(distanceX);
                float y = Math.abs(distanceY);
                isHorizontalScroll = x >= y;
                //把界面按宽度二等分
                startOnRightSide = x1 > (getMeasuredWidth() * 0.5f);
                isFirstScroll = false;
            }
            if (!isHorizontalScroll) {
                getMeasuredHeight();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap posts VideoTapEvent and is consumed.
            postZoomEvent();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is consumed with no further action.
            return true;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
