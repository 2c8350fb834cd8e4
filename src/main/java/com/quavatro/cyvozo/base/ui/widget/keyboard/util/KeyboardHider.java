package com.quavatro.cyvozo.base.ui.widget.keyboard.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard that an input field opened.
 */
public final class KeyboardHider {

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
}
