/*
 * Static helpers that run the call screen's enter and exit animations on a given View, returning
 * quietly for a null view. slideIn and slideOut move a view vertically over 100 ms with an
 * accelerate interpolator. fadeScaleIn and fadeScaleOut fade and scale over 300 ms with
 * fill-after, so the final state stays applied. The exit variants take a listener so the caller
 * can act when the animation finishes.
 */
package com.quavatro.cyvozo.imchat.call.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.call.CallDimens;

public class CallAnimations {
    public static void slideIn(View view){
        if (view == null) return;

        // Starts one screen height down and ends at translation 0, the view's laid-out position.
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                WindowUtils.getScreenHeight(AppContext.getContext()), 0);
        transY.setDuration(100);
        transY.setInterpolator(new AccelerateInterpolator());
        transY.start();
    }

    public static void fadeScaleIn(int centerX, int centerY, View view){
        if (view == null) return;

        AlphaAnimation alpha = new AlphaAnimation(0, 1);

        // The start scale factors are ratios of a dimension to the screen size. For example, a 100
        // px avatar on a 1000 px wide screen gives a horizontal factor of 0.1.
        float fromX = CallDimens.avatarSize * 1f / WindowUtils.getScreenWidth(AppContext.getContext());
        float fromY = CallDimens.iconSize * 1f / WindowUtils.getScreenHeight(AppContext.getContext());

        // The pivot, in pixels within the view, is the given centre shifted by avatarSize and
        // iconSize, so the view grows out of that point.
        ScaleAnimation scale = new ScaleAnimation(fromX, 1f,
                fromY, 1f, centerX + CallDimens.avatarSize, centerY + CallDimens.iconSize);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alpha);
        animSet.addAnimation(scale);
        animSet.setDuration(300);
        animSet.setFillAfter(true);

        view.startAnimation(animSet);

    }

    /**
     * Reverses fadeScaleIn with the same factors and pivot. Because of fill-after, the view stays
     * transparent and shrunk afterwards, and the listener receives the end callback.
     */
    public static void fadeScaleOut(int centerX, int centerY, View view, AnimationEndListener animationListener){
        if (view == null) return;

        AlphaAnimation alpha = new AlphaAnimation(1, 0);

        float fromX = CallDimens.avatarSize * 1f / WindowUtils.getScreenWidth(AppContext.getContext());
        float fromY = CallDimens.iconSize * 1f / WindowUtils.getScreenHeight(AppContext.getContext());

        ScaleAnimation scale = new ScaleAnimation(1f, fromX,
                1f, fromY, centerX + CallDimens.avatarSize, centerY + CallDimens.iconSize);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alpha);
        animSet.addAnimation(scale);
        animSet.setDuration(300);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(animationListener);

        view.startAnimation(animSet);

    }

    public static void slideOut(View coverView, AnimatorListenerAdapter listener){
        if (coverView == null) return;

        // Starts from the current translation instead of 0, so a view that has already moved
        // partway continues from where it is.
        ObjectAnimator transY = ObjectAnimator.ofFloat(coverView, View.TRANSLATION_Y,
                coverView.getTranslationY(), WindowUtils.getScreenHeight(AppContext.getContext()));
        transY.setDuration(100);
        transY.setInterpolator(new AccelerateInterpolator());
        transY.addListener(listener);
        transY.start();
    }
}
