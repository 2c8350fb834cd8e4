/*
 * Runs the same fade-in, pulse and fade-out chain as the host light, with a deeper, faster pulse
 * (alpha 1 to 0.3 and back in 500 ms) and a red or blue image chosen on the first startBreath.
 * Handler messages 1, 2 and 3 start the three steps. onAnimationEnd picks the next step from
 * active, which startBreath sets and a 5000 ms timer clears. reset also drops a queued fade-in and
 * detaches the listener before cancelling, so no callback schedules another step.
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
public class MakeFriendLinkUserHeadBreathLightView extends ImageView implements Animator.AnimatorListener {

    private Boolean animating = false;
    private Animator currentAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator fadeOutAnimator;

    private Boolean active = false;
    /**
     * -1 means no image has been chosen yet. The first startBreath stores its argument here, and
     * reset leaves it alone, so the tint picked then stays for the view's lifetime.
     */
    private int colorIndex = -1;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    fadeInAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
                    fadeInAnimator.setDuration(500);
                    fadeInAnimator.addListener(MakeFriendLinkUserHeadBreathLightView.this);
                    fadeInAnimator.start();
                    break;
                }
                case 2:{
                    pulseAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.3f,1f);
                    pulseAnimator.setDuration(500); // Duration of one pulse 500ms
                    pulseAnimator.setInterpolator(new DecelerateInterpolator());
                    pulseAnimator.addListener(MakeFriendLinkUserHeadBreathLightView.this);
                    pulseAnimator.start();
                    break;
                }
                case 3:{
                    fadeOutAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
                    fadeOutAnimator.setDuration(500);
                    fadeOutAnimator.addListener(MakeFriendLinkUserHeadBreathLightView.this);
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

    public MakeFriendLinkUserHeadBreathLightView(Context context) {
        super(context);
        // Only alpha is set here; the drawable is assigned by the first startBreath.
        imageView.setAlpha(0.f);
    }

    public MakeFriendLinkUserHeadBreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView.setAlpha(0.f);
    }

    public MakeFriendLinkUserHeadBreathLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageView.setAlpha(0.f);
    }

    public void startBreath(int colorIndex) {
        if(this.colorIndex == -1) {
            this.colorIndex = colorIndex;
            // 0 selects red and any other value blue. Example: a first call with 1 shows blue, and
            // a later call with 0 keeps blue because colorIndex is no longer -1.
            if(colorIndex == 0) {
                imageView.setImageResource(R.drawable.make_friend_link_user_breath_light_red);
            }else {
                imageView.setImageResource(R.drawable.make_friend_link_user_breath_light_blue);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if(!this.animating)
        {
            Message message = new Message();
            message.what = 1;
            this.handler.sendMessage(message);
        }
        this.active = true;
        // Each call moves the single 5000 ms deadline past the latest call. Example: one call at
        // t=0 fades in until about 500, then pulses every 500 ms. Whichever pulse is running when
        // active clears at 5000 finishes, and a 500 ms fade-out then ends the cycle.
        this.handler.removeCallbacks(resetRunnable);
        this.handler.postDelayed(resetRunnable, 5000);
    }

    public void stopBreath(){
        this.active = false;
        this.handler.removeCallbacks(resetRunnable);
    }

    public void reset() {
        this.active = false;
        // Message 1 is removed too, so a fade-in queued by startBreath but not yet started cannot
        // light the view after reset.
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        if(this.currentAnimator != null){
            // With the listener detached, cancel reaches neither onAnimationCancel nor
            // onAnimationEnd. Nothing queues a further step, and animating has to be cleared
            // directly below.
            this.currentAnimator.removeListener(this);
            this.currentAnimator.cancel();
        }
        this.animating = false;
        // Cancelling leaves alpha mid-step, so it is forced to 0.
        this.setAlpha(0.f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.currentAnimator = animation;
        this.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Steps other than fade-out chain into a pulse while active or a fade-out otherwise; the
        // fade-out end fades in again while active, else marks the cycle idle.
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
        this.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
