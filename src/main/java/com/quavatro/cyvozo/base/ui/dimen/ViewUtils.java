package com.quavatro.cyvozo.base.ui.dimen;

import android.content.res.Resources;
import android.view.View;

/**
 * Names a view for debug logs.
 */
public class ViewUtils {
    /**
     * The view's id entry name ("avatar") with its class, or only its class when it has no id.
     */
    public static String getViewName(View view) {
        if (view == null) {
            return "null";
        }
        String className = view.getClass().getSimpleName();
        int id = view.getId();
        if (id == View.NO_ID) {
            return className;
        }
        try {
            return className + "(" + view.getResources().getResourceEntryName(id) + ")";
        } catch (Resources.NotFoundException e) {
            return className + "(" + id + ")";
        }
    }
}
