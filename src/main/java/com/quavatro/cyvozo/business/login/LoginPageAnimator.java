package com.quavatro.cyvozo.business.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

/**
 * A login page's move into and out of the login stack: it slides 10 dp and fades in 300 ms, the way
 * the stack goes; a new move stops the one running.
 */
public final class LoginPageAnimator {
    private final View page;
    private Animator currentAnimator;

    public LoginPageAnimator(View page) {
        this.page = page;
    }

    public void activate(boolean forward) {
        cancel();
        float shift = AndroidUnit.DP.toPx(10);
        ObjectAnimator move = ObjectAnimator.ofFloat(page, View.TRANSLATION_Y, forward ? shift : -shift, 0);
        ObjectAnimator fade = ObjectAnimator.ofFloat(page, View.ALPHA, 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, fade);
        set.setDuration(300);
        page.setVisibility(View.VISIBLE);
        set.start();
        currentAnimator = set;
    }

    public void deactivate(boolean forward) {
        cancel();
        float shift = AndroidUnit.DP.toPx(10);
        ObjectAnimator move = ObjectAnimator.ofFloat(page, View.TRANSLATION_Y, 0, forward ? -shift : shift);
        ObjectAnimator fade = ObjectAnimator.ofFloat(page, View.ALPHA, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, fade);
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                page.setVisibility(View.GONE);
            }
        });
        set.start();
        currentAnimator = set;
    }

    public void cancel() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }
}
