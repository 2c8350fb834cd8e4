/*
 * Adds a touch layer over record playback. Touches on rl_root go to a GestureDetector: a single
 * tap posts SingleTapEvent, and a vertical swipe changes music-stream volume on the right half or
 * window brightness on the left half. The dynamic bar's fullscreen button hides the bar and posts
 * VisibilityEvent(true). Volume and brightness change relative to their values at the start of a
 * swipe; lifting the finger resets those starting values and hides the brightness label after 500
 * ms. setActivity must be called before any left-side swipe, because brightness is changed through
 * that activity's window.
 */
package com.quavatro.cyvozo.business.game.record;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.live.event.SingleTapEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

public class RecordVideoController extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {
    private Activity activity;
    private AudioManager audioManager;
    private LinearLayout brightnessLayout = null;
    private TextView brightnessText = null;
    private GestureDetector gestureDetector = null;
    /**
     * -1 means no starting value for the current swipe; the first adjust call captures one and
     * hideBrightnessLater clears it again.
     */
    private float initialBrightness = -1.0f;
    private int initialVolume = -1;
    private RecordNotFullScreenDynamicBar dynamicBar = null;
    private int maxVolume;
    private RelativeLayout rootLayout = null;
    private String roomId;

    public RecordVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_record_video_controller, this);
        this.gestureDetector = new GestureDetector(context, new RecordGestureListener());
        this.rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        this.rootLayout.setClickable(true);
        this.rootLayout.setOnTouchListener(this);
        this.dynamicBar = (RecordNotFullScreenDynamicBar) findViewById(R.id.dynamic_bar);
        this.dynamicBar.setOnClickListener(this);
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is AudioManager.STREAM_MUSIC, the stream used for every volume read and write
        // here.
        this.maxVolume = this.audioManager.getStreamMaxVolume(3);
        this.brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        this.brightnessText = (TextView) findViewById(R.id.tv_brightness);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_fullscreen) {
            this.dynamicBar.hide();
            EventBus.getDefault().post(new VisibilityEvent(true));
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // On IME send, the trimmed text goes out through RoomMessages and is also posted locally
        // as a type-1 PublicMessage from the current user. The method returns true for every
        // action id, so the editor never falls back to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String content = textView.getText().toString().trim();
            RoomMessages.sendPublicChat(content, 0, null, false, null);
            textView.setText("");
            PublicMessage msg = new PublicMessage(this.roomId);
            msg.content = content;
            msg.fromUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            msg.type = 1;
            EventBus.getDefault().post(new PublicMessageEvent(msg));
        }
        return true;
    }

    /**
     * Runs on an ACTION_UP the detector did not consume, which ends a swipe, so the next swipe
     * captures fresh starting values.
     */
    private void hideBrightnessLater() {
        this.initialVolume = -1;
        this.initialBrightness = -1.0f;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RecordVideoController.this.brightnessLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void sendTapEvent() {
        EventBus.getDefault().post(new SingleTapEvent());
    }

    private void adjustVolume(float percent) {
        if (this.initialVolume == -1) {
            this.initialVolume = this.audioManager.getStreamVolume(3);
            if (this.initialVolume < 0) {
                this.initialVolume = 0;
            }
        }
        // percent is a fraction of the view height added to the starting volume. With maxVolume 15
        // and a start of 5, a swipe up one third of the height gives (int)(15 × 0.333) = 4, so
        // index 9. A full-height swipe down gives −15 + 5 = −10, clamped to 0.
        int index = ((int) (((float) this.maxVolume) * percent)) + this.initialVolume;
        if (index > this.maxVolume) {
            index = this.maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // Flags 5 combine FLAG_SHOW_UI (1) and FLAG_PLAY_SOUND (4).
        this.audioManager.setStreamVolume(3, index, 5);
        String volumeText = (int) (index * 1.0 / this.maxVolume * 100.0) + "%";
    }

    private void adjustBrightness(float percent) {
        // screenBrightness is negative when the window follows the system setting, so the first
        // branch uses 0.5 as the starting value; positive values below 0.01 are raised to 0.01.
        if (this.initialBrightness < 0.0f) {
            this.initialBrightness = this.activity.getWindow().getAttributes().screenBrightness;
            if (this.initialBrightness <= 0.0f) {
                this.initialBrightness = 0.5f;
            } else if (this.initialBrightness < 0.01f) {
                this.initialBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
        // With a start of 0.5, a swipe up a quarter of the height gives 0.75 and shows "75%"; a
        // full-height swipe down gives −0.5, which is clamped to 0.01 and shows "1%".
        layoutParams.screenBrightness = this.initialBrightness + percent;
        if (layoutParams.screenBrightness > 1.0f) {
            layoutParams.screenBrightness = 1.0f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        this.activity.getWindow().setAttributes(layoutParams);
        this.brightnessLayout.setVisibility(View.VISIBLE);
        this.brightnessText.setText(((int) (layoutParams.screenBrightness * 100.0f)) + "%");
    }

    public void hideDynamicBar() {
        // The check keeps a bar that is already hidden or shown from replaying its animation.
        if (this.dynamicBar.isBarShown()) {
            this.dynamicBar.hide();
        }
    }

    public void showDynamicBar() {
        if (!this.dynamicBar.isBarShown()) {
            this.dynamicBar.show();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        event.getAction();
        // A tap or double tap makes the detector report the event as handled, so that ACTION_UP
        // skips the reset; after a swipe, the scroll and fling callbacks return false, so the
        // reset and delayed hide run.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            hideBrightnessLater();
        }
        return false;
    }

    public class RecordGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstScroll;
        private boolean onRightSide;
        private boolean horizontalScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            this.firstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float e1X = e1.getX();
            // Measured from the down point rather than per move event, and positive when the
            // finger moves up, so swiping up raises volume or brightness.
            float vSpace = e1.getY() - e2.getY();
            float e2X = e2.getX();
            if (this.firstScroll) {
                // Direction and side are fixed on the first scroll event after onDown and kept for
                // the whole gesture; horizontal gestures adjust nothing.
                this.horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                // The side depends on where the finger went down compared with half the measured
                // width, not on where it is now.
                this.onRightSide = e1X > ((float) RecordVideoController.this.getMeasuredWidth()) * 0.5f;
                this.firstScroll = false;
            }
            // Vertical swipes: right half changes volume, left half changes brightness
            if (!this.horizontalScroll) {
                float percent = vSpace / ((float) RecordVideoController.this.getMeasuredHeight());
                if (this.onRightSide) {
                    RecordVideoController.this.adjustVolume(percent);
                } else {
                    RecordVideoController.this.adjustBrightness(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecordVideoController.this.sendTapEvent();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
}
