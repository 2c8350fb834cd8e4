/*
 * Turns press and release on the layout into starting and stopping a round progress bar. Touches
 * and callOnClick post message 0 (start) or 1 (stop) to a Handler on the constructing thread's
 * looper. handleMessage runs startProgress or stopProgress and notifies the ActionListener only
 * when the running flag actually changes. While running, the progress bar pulses its alpha between
 * 1 and 0.2 each second through two animations that restart each other.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.dynamiccomponent.R;

public class RoundProgressFrameLayout extends FrameLayout implements Handler.Callback, View.OnTouchListener {

    public SimpleRoundProgressBar progressBar;
    private boolean running;
    private ActionListener actionListener;
    private Handler handler;
    private CircleRecordView circleView;
    private boolean flashMode;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    public RoundProgressFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.component_record_round_progress_layout, this, true);
        circleView = (CircleRecordView) root.findViewById(R.id.circle_record);
        // The circle's size is known only after layout, so the listener waits for the first pass,
        // removes itself and passes the measured width on; progressBar is assigned below, before
        // any layout callback can run.
        circleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                progressBar.setCenterSize(circleView.getMeasuredWidth());
            }
        });
        progressBar = (SimpleRoundProgressBar) root.findViewById(R.id.roundProgressBar);
        handler = new Handler(this);
        this.setOnTouchListener(this);
    }

    public void startProgress() {
        if (running) {
            return;
        }
        running = true;
        progressBar.setIsRunning(true);
        progressBar.startProgress();
        // New animations are made on each start; the chain begins with the fade-out, and each end
        // callback starts the other only while running, so clearing running ends the loop.
        fadeInAnimation = new AlphaAnimation(0.2F, 1.0F);
        fadeInAnimation.setDuration(1000);
        fadeOutAnimation = new AlphaAnimation(1.0F, 0.2F);
        fadeOutAnimation.setDuration(1000);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (running && progressBar != null) {
                    progressBar.startAnimation(fadeOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (running && progressBar != null) {
                    progressBar.startAnimation(fadeInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(fadeOutAnimation);
    }

    public void stopProgress() {
        if (!running) {
            return;
        }
        // running is cleared before clearAnimation so any end callback that fires afterwards does
        // not chain the next fade.
        running = false;
        progressBar.setIsRunning(false);
        progressBar.clearAnimation();
        progressBar.stopProgress();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setFlashMode(boolean enable) {
        flashMode = enable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!running) {
                    // The start is delayed 300 ms, so a press must be held to begin; if the finger
                    // lifts earlier, running is still false and performClick runs, while the
                    // queued start message stays and still arrives.
                    handler.sendEmptyMessageDelayed(0 /*WHAT_START*/, 300);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (running) {
                    // In flash mode lifting does not stop the run; stopping then needs a direct
                    // stopProgress call.
                    if (flashMode) {
                        return true;
                    }
                    handler.sendEmptyMessage(1 /*WHAT_STOP*/);
                } else {
                    performClick();
                }
                return true;
            default:
                // Every action returns true so the layout keeps receiving the whole gesture.
                return true;
        }
    }

    @Override
    public boolean callOnClick() {
        super.callOnClick();
        // A programmatic click starts at once, without the 300 ms delay.
        handler.sendEmptyMessage(0 /*WHAT_START*/);
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0 /*WHAT_START*/:
                if (!running) {
                    startProgress();
                    if (actionListener != null) {
                        actionListener.onStart();
                    }
                }
                break;
            case 1 /*WHAT_STOP*/:
                if (running) {
                    stopProgress();
                    if (actionListener != null) {
                        actionListener.onStop();
                    }
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    public interface ActionListener {

        void onStart();

        void onStop();
    }


}
