package com.quavatro.cyvozo.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * Watches an activity's window for the soft keyboard: the keyboard's height is the part of the
 * window's root view that the visible display frame no longer covers, less the navigation bar.
 */
public class KeyboardHelper {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;

    private final Activity activity;
    private KeyBoardVisibilityListener listener;
    private int keyBoardHeight;
    private boolean started;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::measure;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void setKeyBoardVisibilityListener(KeyBoardVisibilityListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Stops watching the window. */
    public void dismiss() {
        if (!started) {
            return;
        }
        started = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /** Stops watching and forgets the listener. */
    public void destroy() {
        dismiss();
        listener = null;
    }

    private void measure() {
        View root = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int navigationBar = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = root.getRootWindowInsets();
            if (insets != null) {
                navigationBar = insets.getStableInsetBottom();
            }
        }
        int height = Math.max(0, root.getHeight() - frame.bottom - navigationBar);
        if (height == keyBoardHeight) {
            return;
        }
        int old = keyBoardHeight;
        keyBoardHeight = height;
        if (listener != null) {
            int state = height > 0 ? STATE_SHOWN : STATE_HIDDEN;
            listener.onKeyBoardHeightChanged(height, old, state);
            listener.onKeyBoardChanged(height, state, frame.height());
        }
    }
}
