package com.quavatro.cyvozo.base.ui.widget.keyboard.handler;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.keyboard.widget.KPSwitchPanelLinearLayout;

/**
 * Watches the measured height of a switch root layout: when the window shrinks by more than a
 * keyboard's worth the soft keyboard is taken as showing, and the panel inside the root is given
 * the keyboard's height so that switching between keyboard and panel keeps the layout still.
 */
public class KeyboardConflictHandler {

    public interface KeyboardShowingListener {
        void onShowingChanged(boolean show);
    }

    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    private final View root;
    private KeyboardShowingListener keyboardShowingListener;
    private int maxHeight;
    private int keyboardHeight;
    private boolean keyboardShowing;

    public KeyboardConflictHandler(View root) {
        this.root = root;
    }

    public void setKeyboardShowingListener(KeyboardShowingListener listener) {
        this.keyboardShowingListener = listener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Called by the root before it measures, with the height it is offered.
     */
    public void handleBeforeMeasure(int height) {
        if (height <= 0) {
            return;
        }
        if (height > maxHeight) {
            maxHeight = height;
        }
        int difference = maxHeight - height;
        boolean showing = difference > DensityUtils.dpToPx(root.getContext(), MIN_KEYBOARD_HEIGHT_DP);
        if (showing) {
            keyboardHeight = difference;
            KPSwitchPanelLinearLayout panel = findPanel(root);
            if (panel != null) {
                panel.refreshHeight(difference);
            }
        }
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            if (keyboardShowingListener != null) {
                keyboardShowingListener.onShowingChanged(showing);
            }
        }
    }

    private static KPSwitchPanelLinearLayout findPanel(View view) {
        if (view instanceof KPSwitchPanelLinearLayout) {
            return (KPSwitchPanelLinearLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                KPSwitchPanelLinearLayout panel = findPanel(group.getChildAt(i));
                if (panel != null) {
                    return panel;
                }
            }
        }
        return null;
    }
}
