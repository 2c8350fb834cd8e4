/*
 * Sets a view's background to a left-to-right gradient built from two skin colors. It needs
 * setView to have supplied the view and a skin to be active. release drops the view, so later
 * apply calls return early.
 */
package com.quavatro.cyvozo.business.skin.views;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class ViewBackgroundSkinner {

    private View view;

    public void setView(View view) {
        this.view = view;
    }

    public void apply() {

        if (!SkinConfigManager.getInstance().isSkinActive()) {
            return;
        }

        if (view == null) {
            return;
        }

        // skin color indexes for the gradient start and end
        GradientDrawable gradientDrawable = createGradient(16, 17);
        if (view != null) {
            view.setBackground(gradientDrawable);
        }
    }

    private GradientDrawable createGradient(int nid, int hid) {
        // Both colors are read by index and parsed in the order passed, becoming the gradient's
        // left and right stops.
        String colorn = SkinConfigManager.getInstance().getColor(nid);
        String colorh = SkinConfigManager.getInstance().getColor(hid);
        int[] colors = new int[]{Color.parseColor(colorn), Color.parseColor(colorh)};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    public void release() {
        view = null;
    }
}
