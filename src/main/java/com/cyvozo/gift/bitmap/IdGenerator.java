package com.cyvozo.gift.bitmap;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the gift views: ids for views built in code, a visibility setter that skips
 * null views, and the swap of a placeholder view for the real one.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /**
     * An id no other view of the app uses, for views created in code and anchored by layout
     * rules.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Sets the visibility when the view is there; a view that is not inflated yet is skipped.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Puts view into the parent of placeholder, at the placeholder's index and with its layout
     * params, and removes the placeholder. A placeholder without a parent leaves view unattached.
     */
    public static void addView(View placeholder, View view) {
        if (placeholder == null || view == null) {
            return;
        }
        if (!(placeholder.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        parent.removeViewInLayout(placeholder);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
    }
}
