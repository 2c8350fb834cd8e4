/*
 * Applies skin backgrounds once the view is created, to the pull_refresh view, the follow_bar_bg
 * view and the lfv_neargylive_filter view. Each view gets its own ViewBackgroundSkinner, which is
 * given the view before apply is called.
 */
package com.quavatro.cyvozo.business.hall.tabs;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.skin.views.ViewBackgroundSkinner;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;

public class HallFollowSkinHolder extends LifecycleViewDelegate {
    public HallFollowSkinHolder(ViewHost host) {
        super(host);
    }

    @Override
    public void onViewCreated() {
        // One skinner serves one view; setView must come before apply so that apply has a target.
        ViewBackgroundSkinner skin = new ViewBackgroundSkinner();
        skin.setView(findViewById(R.id.pull_refresh));
        skin.apply();

        ViewBackgroundSkinner skin1 = new ViewBackgroundSkinner();
        skin1.setView(findViewById(R.id.follow_bar_bg));
        skin1.apply();

        ViewBackgroundSkinner neargySkin = new ViewBackgroundSkinner();
        neargySkin.setView(findViewById(R.id.lfv_neargylive_filter));
        neargySkin.apply();
    }
}
