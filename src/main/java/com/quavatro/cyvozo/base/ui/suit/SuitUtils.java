package com.quavatro.cyvozo.base.ui.suit;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;

/**
 * Screen settings shared by the page views.
 */
public final class SuitUtils {

    private SuitUtils() {
    }

    /**
     * Full-screen pages hide the navigation bar where the device shows one on screen.
     */
    public static boolean shouldHideNavigation() {
        return WindowUtils.hasNavigationBar();
    }
}
