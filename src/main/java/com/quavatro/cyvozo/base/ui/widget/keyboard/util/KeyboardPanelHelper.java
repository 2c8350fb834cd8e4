package com.quavatro.cyvozo.base.ui.widget.keyboard.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Switches between the soft keyboard and a panel shown in its place: a click on a switch button
 * opens the panel and closes the keyboard, or closes the panel and brings the keyboard back; a
 * touch on the input closes the panel while the keyboard opens.
 */
public final class KeyboardPanelHelper {

    public interface KeyboardStateListener {
        /**
         * @param switchToPanel true when the panel was opened, false when the keyboard came back
         * @param panelHeight   the panel's height at the switch
         */
        void onSwitchPanel(boolean switchToPanel, int panelHeight);
    }

    private KeyboardPanelHelper() {
    }

    /**
     * @param panelLayout  the panel
     * @param switchButton a button that switches between keyboard and panel, may be null
     * @param moreButton   a second such button, may be null
     * @param focusView    the input the keyboard writes into
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attach(final View panelLayout, View switchButton, View moreButton, final View focusView, final KeyboardStateListener listener) {
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchToPanel = switchPanelAndKeyboard(panelLayout, focusView);
                if (listener != null) {
                    listener.onSwitchPanel(switchToPanel, panelLayout.getHeight());
                }
            }
        };
        if (switchButton != null) {
            switchButton.setOnClickListener(switchListener);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(switchListener);
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                        panelLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens the panel when it is closed (and closes the keyboard), else closes it and shows the
     * keyboard. Returns whether the panel is now open.
     */
    public static boolean switchPanelAndKeyboard(View panelLayout, View focusView) {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelLayout.setVisibility(View.GONE);
            if (focusView != null) {
                KeyboardHider.showKeyboard(focusView, focusView.getContext());
            }
            return false;
        }
        if (focusView != null) {
            KeyboardHider.hideKeyboard(focusView, focusView.getContext());
        }
        panelLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Closes the panel and the soft keyboard.
     */
    public static void hidePanelAndKeyboard(View panelLayout, View focusView) {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
        if (focusView != null) {
            KeyboardHider.hideKeyboard(focusView, focusView.getContext());
        }
    }
}
