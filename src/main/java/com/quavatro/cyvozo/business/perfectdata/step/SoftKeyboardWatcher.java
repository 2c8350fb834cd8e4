/*
 * Reports soft-keyboard show and hide changes to a callback by watching global layout passes of
 * the activity's decor view. startListening reads the screen height and registers the listener,
 * each pass compares the visible frame with that height, and stopListening unregisters the
 * listener.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import rx.functions.Action1;

/**
 * 软键盘监听器.
 */

public class SoftKeyboardWatcher {
    private final Action1<Boolean> callback;
    // 软键盘当前是否显示
    private boolean keyboardShown;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Activity activity;

    /**
     * 指定监听回调
     *
     * @param callback 当软键盘状态发生变化时被调用
     */
    public SoftKeyboardWatcher(Activity activity, Action1<Boolean> callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * 开始监听
     */
    public void startListening() {
        // Resetting to hidden means a keyboard already open at start is reported as shown on the
        // first pass.
        keyboardShown = false;
        final int screenHeight = DensityUtils.getScreenHeight(activity);
        layoutListener = () -> updateKeyboardState(screenHeight);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void updateKeyboardState(int screenHeight) {
        final Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);  //可视矩形框

        // Counts as shown when more than a quarter of the screen lies below the visible frame,
        // e.g. height 2000 and visible bottom 1200 give 800 > 500.
        final boolean keyboardShown = (screenHeight - visibleFrame.bottom) > (screenHeight / 4);    //软键盘是否显示

        // Fires only when the state changes, so repeated passes in the same state stay silent.
        if ((this.keyboardShown && !keyboardShown) || (!this.keyboardShown && keyboardShown)) {
            this.keyboardShown = keyboardShown;
            notifyKeyboardState(keyboardShown);
        }
    }

    private void notifyKeyboardState(boolean keyboardState) {
        callback.call(keyboardState);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
