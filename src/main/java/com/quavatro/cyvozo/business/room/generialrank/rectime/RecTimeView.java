/*
 * Plays a one-shot announcement with two avatars and nicknames in three chained phases: the main
 * layout spins and grows in, then ring, star and decoration animations loop, then the layout
 * slides up and out. Each phase starts the next one from an end listener. The mInAnimation flag
 * rejects new show calls until the exit phase finishes. When the exit ends, the view asks its
 * presenter to detach it and cancels any animators it still holds.
 */
package com.quavatro.cyvozo.business.room.generialrank.rectime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 招募时间
 */
public class RecTimeView extends FrameLayout {

    private SimpleDraweeView backRing;//背景大转盘
    private SimpleDraweeView mainBg;//背景
    private SimpleDraweeView leftHead;//左面头像
    private SimpleDraweeView rightHead;//右面头像
    private TextView leftNick;//左面昵称
    private TextView rightNick;//右面昵称
    private SimpleDraweeView starLight;//背景星星
    private SimpleDraweeView decorLeft;//装饰物
    private SimpleDraweeView decorRight;//装饰物

    private RelativeLayout mainLayout;//遮罩

    /**
     * Set in show and cleared only by the exit animation's end listener. While it is true, show
     * returns without changing anything.
     */
    private boolean mInAnimation = false; // in animation or not.

    private ObjectAnimator enterAnimation;
    private ObjectAnimator rotateAnimation;
    private ObjectAnimator alphaAnimation;
    private ObjectAnimator rightRotateAnimation;
    private ObjectAnimator leftRotateAnimation;

    private RecTimePresenter presenter;

    public RecTimeView(Context context) {
        this(context, null);
    }

    public RecTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        inflate(context, R.layout.generial_rank_rec_time_layout, this);
        backRing = (SimpleDraweeView) findViewById(R.id.back_ring);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        leftHead = (SimpleDraweeView) findViewById(R.id.left_head);
        rightHead = (SimpleDraweeView) findViewById(R.id.right_head);

        mainBg = (SimpleDraweeView) findViewById(R.id.main_bg);
        leftNick = (TextView) findViewById(R.id.left_nick);
        rightNick = (TextView) findViewById(R.id.right_nick);
        starLight = (SimpleDraweeView) findViewById(R.id.xingguang);

        decorLeft = (SimpleDraweeView) findViewById(R.id.yinfu1);
        decorRight = (SimpleDraweeView) findViewById(R.id.yinfu2);
    }

    public void setPresenter(RecTimePresenter presenter) {
        this.presenter = presenter;
    }

    public void show(RecTimeInfo info) {
        GenerialRankLogger.logRec("rec time start");
        if (info == null) {
            GenerialRankLogger.logRec("rec time start info null");
            return;
        }

        if (mInAnimation) {
            GenerialRankLogger.logRec("rec time start in mInAnimation");
            return;
        }
        mInAnimation = true;

        // The left side shows the tuhao_ user and the right side shows the other user. A null nick
        // becomes empty text.
        leftNick.setText(info.tuhao_nick == null ? "" : info.tuhao_nick);
        rightNick.setText(info.nick == null ? "" : info.nick);
        GenerialRankSizes.loadImage(info.tuhao_portrait, leftHead, R.drawable.default_head, 30, 30);
        GenerialRankSizes.loadImage(info.portrait, rightHead, R.drawable.default_head, 30, 30);


        // Clears animators from an earlier run, then starts a 6000 ms enter phase with 3600
        // degrees of Y rotation, which is ten full turns.
        cancelAnimations();
        startEnterAnimation(6000, 3600);
    }

    /**
     * duration is in milliseconds; rot is in degrees around the Y axis.
     */
    private void startEnterAnimation(long duration, int rot) {
        // hide.
        starLight.setVisibility(GONE);
        // The ring, star and decorations stay hidden through the enter phase and reappear only
        // when the loop phase starts.
        backRing.setVisibility(GONE);
        decorRight.setVisibility(GONE);
        decorLeft.setVisibility(GONE);
        // Centers the main layout vertically; for example, a 1920 px screen and a 400 px layout
        // give y = (1920 - 400) / 2 = 760. Before the first layout pass the height is 0, so the
        // position is left as it is.
        int height = DensityUtils.getScreenHeight(AppContext.getContext());
        int mainHeight = mainLayout.getHeight();
        if (mainHeight > 0) {
            int pos = (height - mainHeight) / 2;
            GenerialRankLogger.logRec("rec time inAnimation pos:" + pos);
            mainLayout.setY(pos);
        }

        // Rotation and both scales run together, so the layout spins while growing from nothing to
        // full size.
        PropertyValuesHolder rotateY = PropertyValuesHolder.ofFloat(ROTATION_Y, 0, rot);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 0, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(SCALE_X, 0, 1f);
        enterAnimation = ObjectAnimator.ofPropertyValuesHolder(mainLayout, rotateY, scaleY, scaleX);
        enterAnimation.setDuration(duration);
        // Android reports onAnimationEnd after cancel as well, so cancelling a running enter
        // animation also moves on to the loop phase.
        enterAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startLoopAnimations();
            }
        });
        enterAnimation.start();

    }

    private void startLoopAnimations() {
        starLight.setVisibility(VISIBLE);
        backRing.setVisibility(VISIBLE);
        decorRight.setVisibility(VISIBLE);
        decorLeft.setVisibility(VISIBLE);
        // 2 * 360 * 10 = 7200 degrees over 21000 ms, so the ring turns 20 times at about 1.05 s
        // per turn.
        int rot = 2 * 360 * 10;
        rotateAnimation = ObjectAnimator.ofFloat(backRing, ROTATION, 0, rot);
        rotateAnimation.setDuration(21000);
        rotateAnimation.start();

        // Fades 0 to 1 to 0 over 3000 ms and repeats 5 more times, giving six pulses in 18 s.
        alphaAnimation = ObjectAnimator.ofFloat(starLight, ALPHA, 0, 1, 0);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setRepeatCount(5);
        alphaAnimation.start();

        // Each decoration swings 30 degrees out and back over 7500 ms, played three times for 22.5
        // s. That is the longest span in the loop phase, so by the time the right swing ends,
        // every other loop animator has finished.
        leftRotateAnimation = ObjectAnimator.ofFloat(decorLeft, ROTATION, 0, 30, 0);
        leftRotateAnimation.setDuration(7500);
        leftRotateAnimation.setRepeatCount(2);
        leftRotateAnimation.start();

        rightRotateAnimation = ObjectAnimator.ofFloat(decorRight, ROTATION, 0, -30, 0);
        rightRotateAnimation.setDuration(7500);
        rightRotateAnimation.setRepeatCount(2);
        rightRotateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startExitAnimation();
            }
        });
        rightRotateAnimation.start();
    }

    private void startExitAnimation() {
        starLight.setVisibility(GONE);
        backRing.setVisibility(GONE);
        decorRight.setVisibility(GONE);
        decorLeft.setVisibility(GONE);
        // The target y is minus the layout's height, so the slide ends fully above the top edge
        // after an accelerating 500 ms.
        float up = 0 - mainLayout.getHeight();
        ObjectAnimator outUp = ObjectAnimator.ofFloat(mainLayout, Y, mainLayout.getY(), up);
        outUp.setDuration(500);
        outUp.setInterpolator(new AccelerateInterpolator());
        outUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mInAnimation = false;
                onExitFinished();
            }
        });
        outUp.start();
    }

    /**
     * Detaching goes through the presenter so it also forgets the view and builds a new one for
     * the next event. With no presenter set, the view only cancels its animators.
     */
    private void onExitFinished() {
        if (presenter != null) {
            presenter.removeView();
        }
        cancelAnimations();
    }

    /**
     * Animators for phases not yet reached are still null, and cancelAnimator skips them.
     */
    private void cancelAnimations() {
        cancelAnimator(enterAnimation);
        cancelAnimator(rotateAnimation);
        cancelAnimator(alphaAnimation);
        cancelAnimator(leftRotateAnimation);
        cancelAnimator(rightRotateAnimation);
    }

    private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
