/*
 * Shows a portrait with a blurred copy of it as a background on the left or right side, and pulses
 * two rings around it. setInfo stores the online count, URL and side, then updates the views.
 * setAnimating starts or stops the rings and remembers the flag. onAttachedToWindow reapplies that
 * flag, and onDetachedFromWindow cancels the animation and drops the AnimatorSet, so a reattached
 * view builds it again.
 */
package com.quavatro.cyvozo.business.social.tab.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.social.tab.HomieBackgroundLoader;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class HomieItemAudioPortraitView extends CustomBaseViewFrameLayout {
    private View ringOuterView;
    private View ringInnerView;
    private View backgroundView;
    private FXAASimpleDraweeView portraitView;
    private FXAASimpleDraweeView backgroundLeftView;
    private FXAASimpleDraweeView backgroundRightView;

    private ViewGroup portraitContainer;

    private AnimatorSet ringAnimator;

    /**
     * Chooses which of the two background views is visible and which one receives the background
     * image.
     */
    private boolean leftSide = true;

    private int onlineCount;
    private String portraitUrl;

    /**
     * Kept across detach, so onAttachedToWindow can restart the rings that were running before.
     */
    private boolean animating = false;

    //动画相关
    float baseScale = 1.0f;
    /**
     * Inner ring scale keyframes run 1.0, 1.2, 1.35, 1.0 and outer ring keyframes run 1.0, 1.35,
     * 1.5, 1.0.
     */
    float scaleA = 1.2f;
    float scaleB = 1.35f;
    float scaleC = 1.5f;

    /**
     * Alpha keyframes are baseAlpha, baseScale, baseAlpha, baseAlpha, that is 0, 1, 0, 0. With
     * four evenly spaced keyframes over 2300 ms, a ring is fully opaque at about 767 ms,
     * transparent again by about 1533 ms, and stays hidden for the rest of each cycle.
     */
    float baseAlpha = 0f;
    long animDuration = 2300;

    public HomieItemAudioPortraitView(Context context) {
        super(context);
    }

    public HomieItemAudioPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homie_item_audio_portrait_view;
    }

    @Override
    protected void initViews() {
        ringOuterView = findViewById(R.id.homie_item_audio_portrait_ring_out);
        ringInnerView = findViewById(R.id.homie_item_audio_portrait_ring_in);

        backgroundView = findViewById(R.id.homie_item_audio_portrait_bg);
        backgroundLeftView = (FXAASimpleDraweeView) findViewById(R.id.homie_item_audio_portrait_bg_left);
        backgroundRightView = (FXAASimpleDraweeView) findViewById(R.id.homie_item_audio_portrait_bg_right);
        portraitView = (FXAASimpleDraweeView) findViewById(R.id.homie_item_audio_portrait);

        portraitContainer = (ViewGroup) findViewById(R.id.center_portrait_container);

    }

    public void setInfo(int onlineCount, String portraitUrl, final boolean leftSide) {
        this.onlineCount = onlineCount;
        this.portraitUrl = portraitUrl;
        this.leftSide = leftSide;
        updateViews();
    }

    private void updateViews() {
        if (leftSide) {
            // Visibility is set only when it differs from the current state.
            if (backgroundLeftView.getVisibility() != View.VISIBLE) {
                backgroundLeftView.setVisibility(View.VISIBLE);
            }

            if (backgroundRightView.getVisibility() != View.GONE) {
                backgroundRightView.setVisibility(View.GONE);
            }

        } else {

            if (backgroundLeftView.getVisibility() != View.GONE) {
                backgroundLeftView.setVisibility(View.GONE);
            }

            if (backgroundRightView.getVisibility() != View.VISIBLE) {
                backgroundRightView.setVisibility(View.VISIBLE);
            }

        }

        // On the right side with no one online, only the right empty placeholder background is
        // loaded; the portrait is not loaded and the container's visibility is left unchanged. The
        // left side always loads the portrait, even at a count of zero.
        if ((onlineCount <= 0) && (!leftSide)) {
            updateBackground("");
            return;
        }

        if (portraitContainer.getVisibility() != View.VISIBLE) portraitContainer.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(portraitUrl, portraitView, R.drawable.homie_item_empty_icon, 75, 75);
        updateBackground(portraitUrl);
    }

    private void updateBackground(String portraitUrl) {
        // An empty or null URL, which is also reached on the left side, loads the side's
        // placeholder drawable instead of a blurred image.
        if (TextUtils.isEmpty(portraitUrl)) {
            if (leftSide) {
                ImageLoader2.loadImage(portraitUrl, backgroundLeftView, R.drawable.bg_homie_item_empty_left);
            } else {
                ImageLoader2.loadImage(portraitUrl, backgroundRightView, R.drawable.bg_homie_item_empty_right);
            }
            return;
        }

        if (leftSide) {
            HomieBackgroundLoader.loadBlurred(backgroundLeftView, portraitUrl, 2, 10);
        } else {
            HomieBackgroundLoader.loadBlurred(backgroundRightView, portraitUrl, 2, 10);
        }
    }

    private void startRingAnimation() {
        // An animation that is already running is left alone, so repeated setAnimating(true) calls
        // do not restart it.
        if (ringAnimator != null && ringAnimator.isRunning()) {
            return;
        }

        if (portraitContainer.getVisibility() != View.VISIBLE) portraitContainer.setVisibility(View.VISIBLE);

        ObjectAnimator animatorA = createRingAnimator(ringInnerView);
        ObjectAnimator animatorB = createRingAnimator(ringOuterView);

        // The set is reused after stopRingAnimation, because only cancelAnimation clears it.
        if (ringAnimator == null) ringAnimator = new AnimatorSet();
        ringAnimator.playTogether(animatorA, animatorB);
        ringAnimator.start();
    }

    private void stopRingAnimation() {
        if (ringAnimator != null && ringAnimator.isRunning()) {
            ringAnimator.cancel();
        }

        // Stopping hides the portrait container; startRingAnimation shows it again.
        if (portraitContainer.getVisibility() != View.GONE) portraitContainer.setVisibility(View.GONE);
    }

    public void cancelAnimation() {
        if (ringAnimator != null) {
            ringAnimator.cancel();
            ringAnimator = null;
        }
    }

    private ObjectAnimator createRingAnimator(View target) {

        float scaleMid = scaleA;
        float scaleLarge = scaleB;

        // The outer ring is recognised by reference and gets the larger pair of scales.
        if (ringOuterView == target) {
            scaleMid = scaleB;
            scaleLarge = scaleC;
        }

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, baseScale, scaleMid, scaleLarge, baseScale);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, baseScale, scaleMid, scaleLarge, baseScale);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat(View.ALPHA, baseAlpha, baseScale, baseAlpha, baseAlpha);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhZ);
        animator.setDuration(animDuration);
        // The animation repeats until it is cancelled by stop, cancelAnimation or detach.
        animator.setRepeatCount(ValueAnimator.INFINITE);

        return animator;
    }

    public void setAnimating(boolean isAnimating) {
        animating = isAnimating;
        if (animating) {
            startRingAnimation();
        } else {
            stopRingAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the restart when the ring views have not been looked up yet.
        if (ringInnerView == null || ringOuterView == null) {
            return;
        }
        setAnimating(animating);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
