package com.quavatro.cyvozo.base.ui.widget.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchPanelLinearLayout;

/**
 * Opens and closes the soft keyboard of an input field, and reports an activity's keyboard
 * coming and going.
 */
public final class KeyboardHider {

    public interface KeyboardShowListener {
        void onKeyboardShowing(boolean isShowing);
    }

    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    private KeyboardHider() {
    }

    public static void hideKeyboard(View focusView, Context context) {
        if (focusView == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        focusView.clearFocus();
    }

    public static void showKeyboard(View focusView, Context context) {
        if (focusView == null || context == null) {
            return;
        }
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusView, 0);
        }
    }

    /**
     * Watches the activity's visible frame: when the keyboard comes or goes the listener hears of
     * it, and the panel takes the keyboard's height. The root stays the layout the panel sits in.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener bind(final Activity activity, View root, final KPSwitchPanelLinearLayout panel, final KeyboardShowListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        final int minKeyboardHeight = DensityUtils.dpToPx(activity, MIN_KEYBOARD_HEIGHT_DP);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int keyboardHeight = decorView.getRootView().getHeight() - frame.bottom;
                boolean nowShowing = keyboardHeight > minKeyboardHeight;
                if (nowShowing && panel != null) {
                    panel.refreshHeight(keyboardHeight);
                }
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (listener != null) {
                        listener.onKeyboardShowing(nowShowing);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
