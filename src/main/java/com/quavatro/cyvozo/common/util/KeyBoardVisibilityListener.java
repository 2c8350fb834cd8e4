package com.quavatro.cyvozo.common.util;

/**
 * Told by {@link KeyboardHelper} when the soft keyboard's height changes; the state is
 * {@link KeyboardHelper#STATE_SHOWN} or {@link KeyboardHelper#STATE_HIDDEN}.
 */
public interface KeyBoardVisibilityListener {

    default void onKeyBoardHeightChanged(int keyBoardHeight, int keyBoardHeightOld, int keyBoardVisibilityState) {
    }

    /**
     * The same change, with the window's visible height (what the keyboard leaves of it) in place
     * of the old height.
     */
    default void onKeyBoardChanged(int keyBoardHeight, int keyBoardVisibilityState, int visibleHeight) {
    }
}
