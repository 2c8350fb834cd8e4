/*
 * Pulses its own image by alternating two alpha animations. start() shows the view with the zz
 * drawable, replaces any running timer, and schedules a daemon Timer that every 800 ms posts
 * message 1 or 2 to handler, which sets the fade-in or fade-out animation on the view.
 * updateState() stops the timer and records displayMode and the animating flag, which the
 * animation-end listeners read: the end of a fade-in chains a fade-out, and the end of a fade-out
 * either hides the view or resets the image. Detaching stops the timer and drops queued messages.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class AudioRoomLinkUserBgView extends ImageView {

    /**
     * Kept so getFadeIn and getFadeOut can load their animation resources.
     */
    private Context context;
    /**
     * Every constructor sets this to the view itself.
     */
    private ImageView imageView;
    private boolean running = true;
    /**
     * Read only by the animation-end listeners; while false, both listeners return without acting.
     */
    private boolean animating = false;
    /**
     * Cycles 1, 2, 1, 2 inside the timer task; the trace is at the frame check below.
     */
    private int frame = 0;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * 0 makes the end of a fade-out hide the view; any other value resets the image to the zz
     * drawable.
     */
    private int displayMode;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clearing first detaches the previous fade, so only one alpha animation is
                    // set at a time.
                    imageView.clearAnimation();
                    imageView.setAnimation(getFadeIn());
                    break;
                case 2:
                    imageView.clearAnimation();
                    imageView.setAnimation(getFadeOut());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public AudioRoomLinkUserBgView(Context context) {
        super(context);
        this.context = context;
        imageView = this;
    }

    public AudioRoomLinkUserBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        imageView = this;
    }

    public AudioRoomLinkUserBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imageView = this;
    }

    private Animation getFadeIn() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        // Set after loading, so these values replace the resource's own: each fade waits 100 ms,
        // then runs 800 ms.
        alphaAnimation.setDuration(800);
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With animating true, as after updateState(true, …), the end of a fade-in queues
                // message 2 so a fade-out follows.
                if (!animating) {
                    return;
                }
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return alphaAnimation;
    }

    private Animation getFadeOut() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        alphaAnimation.setDuration(800);
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animating) {
                    return;
                }
                // Example: the head view passes its position here, so position 0 ends hidden and
                // position 1 ends showing the zz drawable again.
                if (displayMode == 0) {
                    imageView.setVisibility(INVISIBLE);
                } else {
                    imageView.setImageResource(R.drawable.zz);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return alphaAnimation;
    }

    public void start(boolean animating) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.zz);
        // Cancels any earlier timer first, so two timers never post messages at once.
        stopTimer();
        // A daemon timer thread, so it does not keep the process alive on its own.
        timer = new Timer(true);
        // Every 800 ms posts message 1 (fade in) and 2 (fade out) in turn
        timerTask = new TimerTask() {
            public void run() {
                if (running) {
                    // Trace: frame 0 becomes 1 and sends 1; 1 becomes 2 and sends 2; then 2 resets
                    // to 0, becomes 1 and sends 1 again.
                    if (frame == 2) {
                        frame = 0;
                    }
                    frame++;
                    Message message = new Message();
                    message.what = frame;
                    handler.sendMessage(message);
                }
            }
        };
        // No initial delay, so the first fade-in message goes out at once, then one every 800 ms.
        timer.schedule(timerTask, 0, 800);
        // The flag is stored only after scheduling; start never reads it itself.
        this.animating = animating;
    }

    /**
     * Stops the pulse without restarting it; the flags steer what the end of the current fade
     * does.
     */
    public void updateState(boolean animating, int displayMode) {
        this.displayMode = displayMode;
        stopTimer();
        this.animating = animating;
    }

    /**
     * Both fields are nulled, so a second call does nothing.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops before the queue is cleared, so no message can be queued after
        // removeCallbacksAndMessages runs.
        stopTimer();
        animating = true;
        if (imageView != null) {
            imageView.clearAnimation();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
