package com.quavatro.cyvozo.common.util;

/**
 * Told by {@link KeyboardHelper} when the soft keyboard's height changes; the state is
 * {@link KeyboardHelper#STATE_SHOWN} or {@link KeyboardHelper#STATE_HIDDEN}.
 */
public interface KeyBoardVisibilityListener {

    void onKeyBoardHeightChanged(int keyBoardHeight, int keyBoardHeightOld, int keyBoardVisibilityState);
}
