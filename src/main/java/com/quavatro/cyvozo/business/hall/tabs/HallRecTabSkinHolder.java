/*
 * Skins the recommend tab once its views exist. The arc header is skinned with an
 * ArcHeaderSkinner, and four more views each get a background from their own
 * ViewBackgroundSkinner. Two of these ids, follow_bar_bg and lfv_neargylive_filter, are also
 * skinned by HallFollowSkinHolder.
 */
package com.quavatro.cyvozo.business.hall.tabs;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.recommend.view.widget.ArcHeaderView;
import com.quavatro.cyvozo.business.skin.views.ArcHeaderSkinner;
import com.quavatro.cyvozo.business.skin.views.ViewBackgroundSkinner;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;

public class HallRecTabSkinHolder extends LifecycleViewDelegate {
    public HallRecTabSkinHolder(ViewHost host) {
        super(host);
    }

    @Override
    public void onViewCreated() {
        // The cast assumes the view with main_header_iv is an ArcHeaderView.
        ArcHeaderView header = (ArcHeaderView) findViewById(R.id.main_header_iv);
        new ArcHeaderSkinner(header).apply();

        // Each background skinner is given its single view before apply is called.
        ViewBackgroundSkinner skin0 = new ViewBackgroundSkinner();
        skin0.setView(findViewById(R.id.fl_hallRecChasm_view));
        skin0.apply();

        ViewBackgroundSkinner skin = new ViewBackgroundSkinner();
        skin.setView(findViewById(R.id.rec_tabs_container));
        skin.apply();

        ViewBackgroundSkinner skin1 = new ViewBackgroundSkinner();
        skin1.setView(findViewById(R.id.follow_bar_bg));
        skin1.apply();

        ViewBackgroundSkinner neargySkin = new ViewBackgroundSkinner();
        neargySkin.setView(findViewById(R.id.lfv_neargylive_filter));
        neargySkin.apply();
    }
}
