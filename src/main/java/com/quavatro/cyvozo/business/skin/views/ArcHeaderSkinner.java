/*
 * Recolors an ArcHeaderView from the active skin. apply reads two skin color strings by index,
 * parses them and passes both to the view. It does nothing while no skin is active or after
 * release has cleared the view.
 */
package com.quavatro.cyvozo.business.skin.views;

import android.graphics.Color;

import com.quavatro.cyvozo.business.recommend.view.widget.ArcHeaderView;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class ArcHeaderSkinner {

    private ArcHeaderView arcHeaderView;

    public ArcHeaderSkinner(ArcHeaderView arcHeaderView) {
        this.arcHeaderView = arcHeaderView;
    }

    public void apply() {
        if (!SkinConfigManager.getInstance().isSkinActive()) {
            return;
        }

        if (arcHeaderView != null) {
            // skin color indexes for the two header colors
            String colorn = SkinConfigManager.getInstance().getColor(16);
            String colorh = SkinConfigManager.getInstance().getColor(17);
            // Argument order follows the reads: the color from index 16 goes first and the one
            // from 17 second.
            arcHeaderView.setColor(Color.parseColor(colorn), Color.parseColor(colorh));
        }
    }

    public void release() {
        // After this, apply still checks the skin but skips the view.
        arcHeaderView = null;
    }
}
