/*
 * Shows a fixed image on itself and pulses its alpha while a dying flag is set. startDying posts
 * message 1, which fades the view in over 500 ms. Each animation end then posts message 2 for
 * another 500 ms blink from 1 to 0.3 and back while dying stays true, or message 3 to fade out
 * once it is false. The view listens to its own animators, and animating keeps a second startDying
 * from starting a parallel cycle. Detaching cancels the cycle and hides the view, and attaching
 * again resumes it if dying is still set.
 */
package com.quavatro.cyvozo.business.audio.gvg.view;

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
public class GvgLinkUserDyingView extends ImageView implements Animator.AnimatorListener {
    private Animator currentAnimator;
    private ObjectAnimator alphaInAnimator;
    private ObjectAnimator blinkAnimator;
    private ObjectAnimator fadeOutAnimator;

    /**
     * True from any animator's start until a fade-out ends with dying false, or an animator is
     * cancelled.
     */
    private Boolean animating = false;
    private Boolean dying = false;

    public GvgLinkUserDyingView(Context context) {
        super(context);
        // Starts invisible; only the fade-in raises the alpha.
        this.targetView.setAlpha(0);
    }

    public GvgLinkUserDyingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.targetView.setAlpha(0);
    }

    public GvgLinkUserDyingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.targetView.setAlpha(0);
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    alphaInAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
                    alphaInAnimator.setDuration(500);
                    alphaInAnimator.addListener(GvgLinkUserDyingView.this);
                    alphaInAnimator.start();
                    break;
                case 2:
                    blinkAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0.3f, 1);
                    blinkAnimator.setDuration(500);
                    blinkAnimator.setInterpolator(new DecelerateInterpolator());
                    blinkAnimator.addListener(GvgLinkUserDyingView.this);
                    blinkAnimator.start();
                    break;
                case 3:
                    fadeOutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
                    fadeOutAnimator.setDuration(500);
                    fadeOutAnimator.addListener(GvgLinkUserDyingView.this);
                    fadeOutAnimator.start();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            dying = false;
        }
    };

    /**
     * Always this view, so every animator targets it.
     */
    private ImageView targetView = this;

    public void startDying() {
        targetView.setImageResource(R.drawable.gvg_user_dying);
        targetView.setScaleType(ScaleType.FIT_XY);
        // While a cycle runs, only the flag is set: a running blink keeps going, and a running
        // fade-out restarts the fade-in when it ends.
        if (!animating) {
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }
        dying = true;
    }

    public void stopDying() {
        // The current animation still finishes; onAnimationEnd then sees dying false and posts the
        // fade-out.
        dying = false;
        messageHandler.removeCallbacks(resetRunnable);
    }


    @Override
    public void onAnimationStart(Animator animation) {
        currentAnimator = animation;
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The fade-out ends the cycle. If dying was re-armed during the fade-out, the fade-in
        // starts again here; otherwise clearing animating lets the next startDying begin again.
        if (animation == fadeOutAnimator) {
            if (dying) {
                messageHandler.sendEmptyMessage(1);
                return;
            }
            animating = false;
            return;
        }

        // Reached after a fade-in or blink: with dying still true another blink follows, so blinks
        // repeat every 500 ms until stopDying.
        if (dying) {
            Message msg = new Message();
            msg.what = 2;
            messageHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dying && !animating) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (currentAnimator != null) {
            // Cancelling also calls onAnimationEnd, which may post a message; removing all
            // messages after the cancel drops it.
            currentAnimator.cancel();
        }
        messageHandler.removeCallbacksAndMessages(null);
        animating = false;
        targetView.setAlpha(0);
        super.onDetachedFromWindow();
    }

}
