/*
 * Guide view that plays a Lottie animation and goes away in one of two ways: a touch-down hides it
 * with GONE but leaves it attached, while the end of the animation removes it from its parent.
 * Detaching from the window cancels the animation.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.airbnb.lottie.LottieAnimationView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.dynamiccomponent.R;

public class SlippageGuideView extends CustomBaseViewRelative {


    private LottieAnimationView guideAnimation;

    public SlippageGuideView(Context context) {
        super(context);
    }

    public SlippageGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_view_slippage_guide_layout;
    }

    @Override
    protected void initViews() {
        guideAnimation = (LottieAnimationView) findViewById(R.id.lottie_guide);
        // Only ACTION_DOWN is handled and consumed; hiding does not remove the view from its
        // parent.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

    public void playGuideAnimation() {
        guideAnimation.playAnimation();
        // The listener is added after playback starts and each call adds another one;
        // onAnimationEnd still fires when this run finishes.
        guideAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromParent(SlippageGuideView.this);
            }
        });
    }

    private void hide() {
        setVisibility(GONE);
    }

    /**
     * Does nothing for a null view or one whose parent is not a ViewGroup, such as an unattached
     * view.
     */
    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback when the view leaves the window, including after removeFromParent has
        // detached it.
        if (guideAnimation != null) {
            guideAnimation.cancelAnimation();
        }
    }
}
