/*
 * Factory that hands creation of PK popup views to PopupTip.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.view.PopupTip;

/**
 * PKView创建
 */

public class PKViewFactory {

    /**
     * 创建PKView View
     */
    public static PopupTip createView(Activity activity, int layoutWidth, int layoutHeight, boolean hasMask, int touchCloseId) {
        // Passes every argument through to PopupTip.create unchanged.
        return PopupTip.create(activity, layoutWidth, layoutHeight, hasMask, touchCloseId);
    }
}
