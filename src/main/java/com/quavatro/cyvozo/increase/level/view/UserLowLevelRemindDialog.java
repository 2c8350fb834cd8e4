/*
 * Shows a UserLevelRemindView in a dialog that slides it down into place with a springy easing,
 * and closes when the view's button is tapped with a link set. Touches outside do not cancel it,
 * and dismiss also stops the view's animations.
 */
package com.quavatro.cyvozo.increase.level.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.Interpolator;

import torviNor.widget.dialog.CommonDialog;

/**
 * 用户升级显示界面
 */
public class UserLowLevelRemindDialog extends CommonDialog implements UserLevelRemindView.RemindListener {

    private UserLevelRemindView remindView;

    public UserLowLevelRemindDialog(Context context) {
        super(context);
        // getOwnerActivity() is normally null at this point in the constructor, so the view is
        // built with the context passed in.
        remindView = new UserLevelRemindView(context, this);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(remindView);

        // Started in the constructor, so the one-second slide from 200 px above runs from
        // construction rather than from show().
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(remindView, "translationY", -200, 0);
        translationYAnimator.setDuration(1000);
        translationYAnimator.setInterpolator(new ElasticInterpolator(0.4f));
        translationYAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        remindView.cancelAnimations();
    }

    @Override
    public void onRemind() {
        this.dismiss();
    }

    static class ElasticInterpolator implements Interpolator {
        private float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            // This computes f(t) = 2^(-10t)·sin((t − p/4)·2π/p) + 1. With p = 0.4, f(0) = 0,
            // f(0.2) = 1.25 and f(1) ≈ 1.001, so at 0.2 of the way the view sits 50 px below its
            // rest spot before settling.
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4f) * (2 * Math.PI) / period) + 1);
        }
    }
}
