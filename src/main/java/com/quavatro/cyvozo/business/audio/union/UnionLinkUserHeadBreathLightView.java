/*
 * Drives a breathing glow on this image by chaining three 500 ms alpha animations through a
 * Handler: message 1 fades in from 0 to 1, message 2 pulses 1→0.3→1, and message 3 fades out from
 * 1 to 0. showLight sets a hold flag and schedules its release after 5000 ms. onAnimationEnd reads
 * that flag to pick the next step, so pulses repeat while the hold lasts and a fade-out follows
 * once it lapses. A hold renewed during a fade-out restarts the cycle with a fade-in. reset
 * cancels the running animator and drops any queued fade-out.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;

@SuppressLint("AppCompatCustomView")
public class UnionLinkUserHeadBreathLightView extends ImageView implements Animator.AnimatorListener {

    /**
     * Recorded in onAnimationStart so reset can cancel whichever of the three animators is
     * running.
     */
    private Animator currentAnimator;

    private ImageView imageView;

    /**
     * True from the first animation start until a fade-out ends with no hold, or an animation is
     * cancelled; while true, showLight only extends the hold instead of queueing another fade-in.
     */
    private Boolean animating = false;
    private Boolean holdingLight = false;

    private ObjectAnimator fadeInAnimator;


    private ObjectAnimator pulseAnimator;

    private ObjectAnimator fadeOutAnimator;
    /**
     * Starts at 3, so the first showLight with any other value loads a drawable; a first call with
     * 3 leaves the image unset.
     */
    private int lightType = 3;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * animation is created and started on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fadeInAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
                    fadeInAnimator.setDuration(500);
                    fadeInAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
                    fadeInAnimator.start();
                    break;
                case 2:
                    pulseAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0.3f, 1);
                    pulseAnimator.setDuration(500);
                    pulseAnimator.setInterpolator(new DecelerateInterpolator());
                    pulseAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
                    pulseAnimator.start();
                    break;
                case 3:
                    fadeOutAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
                    fadeOutAnimator.setDuration(500);
                    fadeOutAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
                    fadeOutAnimator.start();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Ending the hold makes the next animation end choose a fade-out instead of a pulse.
     */
    private Runnable releaseHoldRunnable = new Runnable() {
        @Override
        public void run() {
            holdingLight = false;
        }
    };

    public UnionLinkUserHeadBreathLightView(Context context) {
        super(context);
        // The view animates its own alpha and starts fully transparent until the first fade-in.
        imageView = this;
        imageView.setAlpha(0);
    }

    public UnionLinkUserHeadBreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = this;
        imageView.setAlpha(0);
    }

    public UnionLinkUserHeadBreathLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = this;
        imageView.setAlpha(0);
    }

    /**
     * Gender 1 selects the blue drawable and any other value the red one; the image is reloaded
     * only when the value differs from the last call.
     */
    public void showLight(int gender) {
        if (lightType != gender) {
            lightType = gender;
            if (lightType == 1) {
                imageView.setImageResource(R.drawable.union_link_user_breath_light_blue);
            } else {
                imageView.setImageResource(R.drawable.union_link_user_breath_light_red);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (!animating) {
            Message m = new Message();
            m.what = 1;
            handler.sendMessage(m);
        }
        holdingLight = true;
        // Removing before posting makes each call restart the 5-second window rather than stack
        // releases, e.g. calls at 0 s and 3 s keep the hold until 8 s.
        handler.removeCallbacks(releaseHoldRunnable);
        handler.postDelayed(releaseHoldRunnable, 5000);
    }

    public void cancelHold() {
        holdingLight = false;
        handler.removeCallbacks(releaseHoldRunnable);
    }

    public void reset() {
        // Clearing the hold first matters: cancel also fires onAnimationEnd, which then queues a
        // fade-out (message 3) rather than a pulse, and removeMessages(3) below discards it.
        holdingLight = false;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        handler.removeMessages(3);
        animating = false;
        setAlpha(0);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        currentAnimator = animation;
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Fade-in or pulse ends lead to another pulse while held, otherwise to a fade-out; a
        // fade-out end restarts with a fade-in if held again, otherwise the cycle stops.
        if (animation != fadeOutAnimator) {
            if (holdingLight) {
                Message m = new Message();
                m.what = 2;
                handler.sendMessage(m);
            } else {
                Message m = new Message();
                m.what = 3;
                handler.sendMessage(m);
            }
        } else if (holdingLight) {
            Message m = new Message();
            m.what = 1;
            handler.sendMessage(m);
        } else {
            animating = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
