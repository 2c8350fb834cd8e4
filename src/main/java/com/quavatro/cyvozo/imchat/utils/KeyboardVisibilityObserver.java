/*
 * Detects the soft keyboard opening and closing in an activity. It watches global layout passes on
 * the decor view and compares the visible window frame with the screen height. register must be
 * called before anything is reported, and unregister removes the listener again. The callback gets
 * true or false only when the inferred state flips, not on every layout pass.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import rx.functions.Action1;

public class KeyboardVisibilityObserver {

        private Activity activity;

        private final Action1<Boolean> callback;

        private boolean keyboardVisible;

        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardVisibilityObserver(Activity activity, Action1<Boolean> callback) {
        this.callback = callback;
        this.activity = activity;
    }

    public void register() {
        // Starts from hidden, so a keyboard already open at registration is reported as a change
        // on the next layout pass.
        keyboardVisible = false;
        int screenHeight = DensityUtils.getScreenHeight(activity);
        layoutListener = () -> {
            checkKeyboardVisibility(screenHeight);
        };
        activity.getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboardVisibility(int screenHeight) {
        Rect r = new Rect();
        View contentView = activity.getWindow().getDecorView();
        contentView.getWindowVisibleDisplayFrame(r);
        // For example, a 2400 px screen with a frame bottom of 1400 gives 1000, which is above
        // 800, so the keyboard counts as visible.
        int heightDifference = screenHeight - r.bottom;
        // the keyboard is treated as shown when it covers more than a third of the screen
        boolean visible = heightDifference > screenHeight / 3;

        if (keyboardVisible && !visible
                || !keyboardVisible && visible) {
            keyboardVisible = visible;
            notifyVisibility(visible);
        }
    }

    private void notifyVisibility(boolean visible) {
        callback.call(visible);
    }

    public void unregister() {
        // Before register no listener exists, so this does nothing.
        if (layoutListener != null)
            activity.getWindow().getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
    }
}
