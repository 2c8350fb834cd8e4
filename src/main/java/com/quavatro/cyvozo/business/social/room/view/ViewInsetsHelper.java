/*
 * Installs a window-insets listener on a source view. The source applies the insets itself first,
 * then the remaining insets are handed to each extra view, so views outside the source's normal
 * dispatch still receive them.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewInsetsHelper {

    public static void setInsetsListener(View source, View... consumes) {
        ViewCompat.setOnApplyWindowInsetsListener(source, (v, insets) -> dispatchInsets(consumes, v, insets));
    }

    /**
     * If the source consumes the insets, the extra views get nothing. Otherwise every listed view
     * gets the same insets even after an earlier one consumed them. If any view consumed them, the
     * system-window insets are reported as consumed upward. An empty list returns the source's
     * result unchanged.
     */
    private static WindowInsetsCompat dispatchInsets(View[] consumes, View v, WindowInsetsCompat insets) {
        WindowInsetsCompat consume = ViewCompat.onApplyWindowInsets(v, insets);
        if (consume.isConsumed()) {
            return consume;
        }
        boolean useConsumed = false;
        for (View view : consumes) {
            WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(view, consume);
            if (result.isConsumed()) {
                useConsumed = true;
            }
        }
        if (useConsumed) {
            return consume.consumeSystemWindowInsets();
        }
        return consume;
    }
}
