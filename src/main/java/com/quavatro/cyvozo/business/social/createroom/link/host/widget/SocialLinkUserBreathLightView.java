/*
 * An ImageView whose alpha runs a breathing cycle: a 500 ms fade-in from 0 to 1, repeated 1500 ms
 * pulses from 1 to 0.5 and back while looping, then a 500 ms fade-out to 0. Each step is started
 * by a handler message (1, 2 or 3). This view, as the listener of every animator, picks the next
 * step in onAnimationEnd based on looping. startBreath and stopBreath only change looping and,
 * when idle, kick off the fade-in. visibilityCallback hears true when a fade-in starts and false
 * when a fade-out ends without looping.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import rx.functions.Action1;

/**
 * 用户breathlight
 */


@SuppressLint("AppCompatCustomView")
public class SocialLinkUserBreathLightView extends ImageView implements Animator.AnimatorListener {

    /**
     * 当前的动画
     */
    private Animator currentAnimator;

    private View targetView;

    /**
     * 正在执行动画
     */
    private Boolean animating = false;

    /**
     * Read at the end of each step to choose the next one, so changes take effect only at step
     * boundaries.
     */
    private Boolean looping = false;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator pulseAnimator;

    private Action1<Boolean> visibilityCallback;

    public SocialLinkUserBreathLightView(Context context) {
        super(context);
        init();
    }

    public SocialLinkUserBreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialLinkUserBreathLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts fully transparent to match the fade-in's starting value.
        setAlpha(0);
        targetView = this;
    }

    //重置
    private void reset() {
        // looping and the callback are cleared before the cancel, so the end notification the
        // cancel triggers reports no visibility change.
        looping = false;
        visibilityCallback = null;
        if (null != currentAnimator) {
            currentAnimator.cancel();
        }
        // Cancelling a running fade-in or pulse runs onAnimationEnd, which queues a fade-out
        // because looping is now false; removing message 3 afterwards drops it.
        animHandler.removeMessages(3);
        animating = false;
        setAlpha(0);
    }

    /**
     * Fades the light in and keeps it pulsing until stopBreath(); a light already animating just
     * keeps looping.
     */
    public void startBreath() {
        looping = true;
        // While a step is running, the chain picks up looping at that step's end, even during a
        // fade-out.
        if (!animating) {
            animHandler.removeMessages(1);
            animHandler.sendEmptyMessage(1);
        }
    }

    /** The pulse under way finishes, then the light fades out. */
    public void stopBreath() {
        looping = false;
    }

    //设置动画可见性监听
    public void setVisibilityCallBack(Action1<Boolean> visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }


    @SuppressLint("HandlerLeak")
    public Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message builds a new animator and keeps it in a field, so
                    // onAnimationEnd can tell by identity which step finished.
                    fadeInAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
                    fadeInAnimator.setDuration(500);
                    fadeInAnimator.addListener(SocialLinkUserBreathLightView.this);
                    fadeInAnimator.start();
                    break;
                case 2:
                    pulseAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.5f, 1f);
                    pulseAnimator.setDuration(1500);
                    pulseAnimator.setInterpolator(new DecelerateInterpolator());
                    pulseAnimator.addListener(SocialLinkUserBreathLightView.this);
                    pulseAnimator.start();
                    break;
                case 3:
                    fadeOutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
                    fadeOutAnimator.setDuration(500);
                    fadeOutAnimator.addListener(SocialLinkUserBreathLightView.this);
                    fadeOutAnimator.start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAnimationStart(Animator animator) {
        // Kept so reset can cancel whichever step is running.
        currentAnimator = animator;
        animating = true;
        if (animator == fadeInAnimator) {
            if (null != visibilityCallback) {
                visibilityCallback.call(true);
            }
        }
    }

    /**
     * Any animation other than the fade-out ends by either pulsing again or fading out, depending
     * on looping; the fade-out fades in again while looping. removeMessages keeps at most one of
     * that step queued.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        // Example sequence: after startBreath, the fade-in ends and queues a pulse. Each pulse
        // queues another until stopBreath. The next pulse end then queues a fade-out, whose end
        // sets animating false and reports false.
        if (animator == fadeOutAnimator && looping) {
            animHandler.removeMessages(1);
            animHandler.sendEmptyMessage(1);
        } else if (animator == fadeOutAnimator) {
            animating = false;
            if (null != visibilityCallback) {
                visibilityCallback.call(false);
            }
        } else {
            if (looping) {
                animHandler.removeMessages(2);
                animHandler.sendEmptyMessage(2);
            } else {
                animHandler.removeMessages(3);
                animHandler.sendEmptyMessage(3);
            }
        }

    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only clears the flag; onAnimationEnd still runs after a cancel and decides the next
        // step.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle and hides the light when the view leaves the window, so no animation
        // chain outlives it.
        reset();
    }
}
