/*
 * Makes this image glow and breathe by animating its alpha through steps posted to its own
 * handler: message 1 fades in over 500 ms, message 2 pulses 1 to 0.5 to 1 over 1000 ms, and
 * message 3 fades out over 500 ms. onAnimationEnd picks each next step from the active flag, so
 * pulsing repeats only while that flag is true. startBreath sets active and arms a 5000 ms timer
 * that clears it, so callers keep the glow alive by calling again. stopBreath clears it at once,
 * and reset cancels the running step and hides the view.
 */
package com.quavatro.cyvozo.business.audio.makefriend.presentation.panel;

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
public class MakeFriendLinkHostHeadBreathLightView extends ImageView implements Animator.AnimatorListener {

    /**
     * Set when a step starts and cleared when a fade-out ends idle or a step is cancelled. While
     * it is true, startBreath leaves the running chain to pick up active on its own.
     */
    private Boolean animating = false;
    /**
     * The latest step to start, kept so reset can cancel it.
     */
    private Animator currentAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator fadeOutAnimator;

    private Boolean active = false;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the view, so steps
     * start on that thread in the order their messages were sent.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    fadeInAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
                    fadeInAnimator.setDuration(500);
                    fadeInAnimator.addListener(MakeFriendLinkHostHeadBreathLightView.this);
                    fadeInAnimator.start();
                    break;
                }
                case 2:{
                    pulseAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.5f,1f);
                    pulseAnimator.setDuration(1000); // Duration of one pulse cycle
                    pulseAnimator.setInterpolator(new DecelerateInterpolator());
                    pulseAnimator.addListener(MakeFriendLinkHostHeadBreathLightView.this);
                    pulseAnimator.start();
                    break;
                }
                case 3:{
                    // onAnimationEnd compares the ending animator with this field by identity to
                    // recognise the fade-out.
                    fadeOutAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
                    fadeOutAnimator.setDuration(500);
                    fadeOutAnimator.addListener(MakeFriendLinkHostHeadBreathLightView.this);
                    fadeOutAnimator.start();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            active = false;
        }
    };

    private ImageView imageView = this;

    public MakeFriendLinkHostHeadBreathLightView(Context context) {
        super(context);
        imageView.setAlpha(0.f);
        imageView.setImageResource(R.drawable.make_friend_link_host_breath_light_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public MakeFriendLinkHostHeadBreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView.setAlpha(0.f);
        imageView.setImageResource(R.drawable.make_friend_link_host_breath_light_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public MakeFriendLinkHostHeadBreathLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageView.setAlpha(0.f);
        imageView.setImageResource(R.drawable.make_friend_link_host_breath_light_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void startBreath() {
        if(!this.animating)
        {
            Message message = new Message();
            message.what = 1;
            this.handler.sendMessage(message);
        }
        // Removing the pending timer before reposting keeps a single deadline 5000 ms after the
        // latest call. Example: one call at t=0 fades in until about 500, then pulses 500–1500 up
        // to 4500–5500. active clears at 5000, so the pulse ending near 5500 is followed by a
        // fade-out ending near 6000.
        this.active = true;
        this.handler.removeCallbacks(resetRunnable);
        this.handler.postDelayed(resetRunnable, 5000);
    }

    /**
     * Nothing is cancelled: the current step finishes, and a fade-out follows because active is
     * now false.
     */
    public void stopBreath(){
        this.active = false;
        this.handler.removeCallbacks(resetRunnable);
    }

    public void reset() {
        // Clearing active before cancelling means a cancelled pulse or fade-in queues only a
        // fade-out, which the removals below drop. A cancelled fade-out just marks the view idle.
        this.active = false;
        if(this.currentAnimator != null){
            this.currentAnimator.cancel();
        }
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.animating = false;
        // Cancelling leaves alpha wherever the step stopped, so it is forced to 0 here.
        this.setAlpha(0.f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.currentAnimator = animation;
        this.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any step other than fade-out chains on: another pulse while active, else fade-out. The
        // end of fade-out fades in again while active, else frees the view for a new fade-in.
        if(animation != this.fadeOutAnimator){
            if (this.active) {
                Message message = new Message();
                message.what = 2;
                this.handler.sendMessage(message);
            }else {
                Message message = new Message();
                message.what = 3;
                this.handler.sendMessage(message);
            }
        }else if (this.active) {
            Message message = new Message();
            message.what = 1;
            this.handler.sendMessage(message);
        }else {
            this.animating = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel also fires onAnimationEnd, which queues one more step; reset removes it.
        this.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
