/*
 * Plays a one-shot cannon gift animation built from frame animations and a short fuse slide, then
 * reports completion through AnimationCallback. The constructor inflates cannon_view into this
 * layout and builds the fuse animators. play starts a 500 ms slide of the fuse, and when the slide
 * ends its listener posts two shots and the teardown onto cannonBodyImage. Measured from play, the
 * first shot comes at 500 ms, the second at 1500 ms and the hide at 2000 ms. Teardown releases the
 * animators, so each instance plays only once.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;

public class CannonView extends RelativeLayout {

    private Context context;
    private AnimationCallback callback;

    private LayoutInflater inflater;
    private View rootView;
    private RelativeLayout cannonBody;
    private ImageView cannonBodyImage;
    private ImageView cannonBodyFire;
    private ImageView cannonBodyFuse;
    private ImageView cannonBodyFuseFire;
    private RelativeLayout cannonFireLayout;
    private ImageView cannonFireImage;
    private LinearLayout fuseLayout;

    // 引信位移动画
    private ObjectAnimator translateXAnimator;
    private ObjectAnimator translateYAnimator;

    public CannonView(Context context, AnimationCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.initViews();

        this.initAnimators();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(this.getContext());
        this.rootView = this.inflater.inflate(R.layout.cannon_view, this, true);
        this.cannonBody = this.rootView.findViewById(R.id.rl_cannon_body);
        this.cannonBodyImage = this.rootView.findViewById(R.id.iv_cannon_body);
        this.cannonBodyFire = this.rootView.findViewById(R.id.iv_cannon_body_fire);
        this.cannonBodyFuse = this.rootView.findViewById(R.id.iv_cannon_body_fuse);
        this.cannonBodyFuseFire = this.rootView.findViewById(R.id.iv_cannon_body_fuse_fire);
        this.cannonFireLayout = this.rootView.findViewById(R.id.rl_cannon_fire);
        this.cannonFireImage = this.rootView.findViewById(R.id.iv_cannon_fire);
        this.fuseLayout = this.rootView.findViewById(R.id.ll_cannon_body_fuse);
    }

    private void initAnimators() {
        fuseLayout.measure(0, 0);
        cannonBodyImage.bringToFront();
        // Both animators move the fuse 20 px right and 20 px down at the same time, so over 500 ms
        // it slides diagonally about 28 px (√(20²+20²)).
        this.translateXAnimator = ObjectAnimator.ofFloat(this.fuseLayout, "translationX", 0.0F, 20f);
        this.translateYAnimator = ObjectAnimator.ofFloat(this.fuseLayout, "translationY", 0.0F, 20f);
    }

    /**
     * Precondition: the ImageView must already hold an AnimationDrawable, otherwise the cast
     * throws ClassCastException. The view is made visible before start so that the first frame
     * shows.
     */
    private void playFrameAnimation(ImageView iv) {
        iv.setVisibility(VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
        iv.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Replaces all three drawables on every call, so each shot starts new AnimationDrawable
     * instances instead of calling start on ones already running.
     */
    private void fireCannon() {
        // Brings the flash image above the body image, which initAnimators brought to the front.
        cannonBodyFire.bringToFront();
        cannonBodyFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_body_fire_anim));
        cannonBodyImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_body_anim));
        cannonFireImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_fire_anim));
        playFrameAnimation(cannonBodyFire);
        playFrameAnimation(cannonBodyImage);
        // 播放炮口火焰动画
        this.cannonBodyImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                cannonFireImage.setVisibility(GONE);
                playFrameAnimation(cannonFireImage);
            }
        }, 0);
    }

    /**
     * Call this once, after construction. The fuse becomes visible and the fuse-fire frames start
     * from the set's start callback rather than here.
     */
    public void play() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(this.translateXAnimator, this.translateYAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fuseLayout.setVisibility(VISIBLE);
                playFrameAnimation(cannonBodyFuseFire);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the fuse when the slide ends marks ignition, and both shots and the hide
                // are timed from this moment rather than from play.
                fuseLayout.setVisibility(GONE);
                // 发射
                fireCannon();
                // 2发
                cannonBodyImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The second shot comes 1000 ms after the first.
                        fireCannon();
                    }
                }, 1000);
                // 整个动画结束
                cannonBodyImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hideCannon runs 1500 ms after ignition, which is 500 ms after the second
                        // shot and 2000 ms after play.
                        hideCannon();
                    }
                }, 1500);
            }

            // A cancelled slide schedules no shots and no hide, so the callback is never called.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Releases the fuse animators and then calls onFinished. The animator fields are null
     * afterwards, so play must not be called again.
     */
    private void finishFire() {
        this.cancelAnimators();
        if (this.callback != null) {
            this.callback.onFinished();
        }

    }

    /**
     * Order as seen by listeners: the view turns invisible, then onAnimationEnd fires
     * (FullScreenGiftContainer removes this view there), and only then does finishFire call
     * onFinished.
     */
    private void hideCannon() {
        this.setVisibility(INVISIBLE);
        if (null != callback) {
            callback.onAnimationEnd();
        }
        this.finishFire();
    }

    /**
     * Listeners are removed before cancel so that no callbacks run during teardown. Each field is
     * set to null, so a second call does nothing.
     */
    private void cancelAnimators() {
        if (this.translateXAnimator != null) {
            this.translateXAnimator.removeAllUpdateListeners();
            this.translateXAnimator.removeAllListeners();
            this.translateXAnimator.cancel();
            this.translateXAnimator = null;
        }

        if (this.translateYAnimator != null) {
            this.translateYAnimator.removeAllUpdateListeners();
            this.translateYAnimator.removeAllListeners();
            this.translateYAnimator.cancel();
            this.translateYAnimator = null;
        }

    }
}
