package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose letters a light band sweeps across: animate(duration, times) runs the sweep the
 * given number of times, each taking duration milliseconds; afterwards the text is plain again.
 */
public class GradientShaderTextView extends TextView {

    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public GradientShaderTextView(Context context) {
        super(context);
    }

    public GradientShaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animate(long duration, int times) {
        if (animator != null) {
            animator.cancel();
        }
        int width = Math.max(getWidth(), 1);
        int color = getCurrentTextColor();
        LinearGradient shader = new LinearGradient(-width, 0, 0, 0,
                new int[]{color, Color.WHITE, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
        animator = ValueAnimator.ofFloat(0f, 2f * width);
        animator.setDuration(duration);
        animator.setRepeatCount(Math.max(0, times - 1));
        animator.addUpdateListener(a -> {
            matrix.setTranslate((float) a.getAnimatedValue(), 0);
            shader.setLocalMatrix(matrix);
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                getPaint().setShader(null);
                invalidate();
            }
        });
        animator.start();
    }
}
