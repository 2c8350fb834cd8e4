package com.quavatro.cyvozo.group.chat.view;

import android.view.View;

/**
 * Brings a view back in after it was hidden: it fades and grows from half size to full size.
 */
public class ViewAnimator {

    private static final long DURATION_MS = 300L;

    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public void start() {
        if (target == null) {
            return;
        }
        target.setAlpha(0f);
        target.setScaleX(0.5f);
        target.setScaleY(0.5f);
        target.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
