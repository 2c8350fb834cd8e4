/*
 * Reports soft-keyboard open and close changes to a callback by watching the decor view's global
 * layout. onAttach adds the listener and resets the state, and onDetach removes the same listener,
 * so the two calls must pair.
 */
package com.quavatro.cyvozo.business.social.room.fragment;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.social.createroom.fragment.CreateRoomBaseFragment;
import com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter;

import rx.functions.Action1;

/**
 * <p>
 * Function:全局监听键盘是否展示
 */
public class KeyboardWatcher extends BaseRoomPresenter {
    private final Action1<Boolean> keyboardCallback;
    private boolean keyboardOpen;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardWatcher(SocialRoomFragment baseFragment, Action1<Boolean> keyboardCallback) {
        super(baseFragment);
        this.keyboardCallback = keyboardCallback;
    }

    public KeyboardWatcher(CreateRoomBaseFragment baseFragment, Action1<Boolean> keyboardCallback) {
        super(baseFragment);
        this.keyboardCallback = keyboardCallback;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        keyboardOpen = false;
        final int screenHeight = DensityUtils.getScreenHeight(getActivity());
        // Screen height is read once per attach; each layout pass compares against that value.
        layoutListener = () -> checkKeyboard(screenHeight);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboard(int screenHeight) {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //可见区域底部与屏幕高度差超过1/3认为键盘弹出
        boolean keyboardNewOpen = screenHeight - r.bottom > screenHeight / 3;
        // The callback fires only when the state changes, not on every layout pass.
        if ((keyboardOpen && !keyboardNewOpen) || (!keyboardOpen && keyboardNewOpen)) {
            keyboardOpen = keyboardNewOpen;
            notifyKeyboard(keyboardOpen);
        }
    }

    private void notifyKeyboard(boolean open) {
        keyboardCallback.call(open);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener stored by onAttach, so layout passes stop reaching the callback.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
