package com.quavatro.cyvozo.swipeback;

import android.app.Activity;
import android.os.Build;

/**
 * Prepares a page for being swiped away: its window becomes translucent, so the page underneath shows
 * while the content is dragged.
 */
public final class SwipeBackHelper {

    private SwipeBackHelper() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
