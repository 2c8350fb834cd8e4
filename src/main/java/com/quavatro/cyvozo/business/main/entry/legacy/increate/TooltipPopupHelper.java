/*
 * Creates a tooltip and shows it on the anchor with a 30,000 ms auto-dismiss.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.app.Activity;
import android.view.View;

public class TooltipPopupHelper {
    public static TooltipPopup show(Activity activity, final View tipNode, int layoutRes, String message) {
        TooltipPopup tooltip = TooltipPopup.create(activity, layoutRes);
        try {
            tooltip.show(tipNode, message, 30000);
        } catch (Exception e) {
            // A failing show is printed and ignored; the popup is still returned, possibly without
            // being shown.
            e.printStackTrace();
        }

        return tooltip;
    }
}
