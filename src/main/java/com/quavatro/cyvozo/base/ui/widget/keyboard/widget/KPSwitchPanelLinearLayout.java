package com.quavatro.cyvozo.base.ui.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The panel (emoji, more...) that takes the soft keyboard's place. Unless told to ignore it, the
 * panel takes the keyboard's last height, so switching between the two keeps the input in place.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    private boolean ignoreRecommendHeight;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        this.ignoreRecommendHeight = ignoreRecommendHeight;
    }

    public boolean isIgnoreRecommendHeight() {
        return ignoreRecommendHeight;
    }

    /**
     * Takes the keyboard's height as the panel's own, unless the recommended height is ignored.
     */
    public void refreshHeight(int keyboardHeight) {
        if (ignoreRecommendHeight || keyboardHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || params.height == keyboardHeight) {
            return;
        }
        params.height = keyboardHeight;
        setLayoutParams(params);
    }
}
