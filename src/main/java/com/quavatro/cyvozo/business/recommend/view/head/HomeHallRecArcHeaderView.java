/*
 * Header bar that combines the inflated tab row with a browse-history button. All three
 * constructors run the same setup: inflate the layout, look up the tab container, wire the history
 * click and add a small bottom padding. The history click opens the "browsehistoryactivity" route
 * and then reports the visit. refreshTabs passes straight through to the tab container, which
 * rebuilds its tabs.
 */
package com.quavatro.cyvozo.business.recommend.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;

public class HomeHallRecArcHeaderView extends RelativeLayout {
    HomeHallRecTopFixedHeaderView tabsContainer;

    public HomeHallRecArcHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeHallRecArcHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeHallRecArcHeaderView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_homehallrecarc, this);
        tabsContainer = findViewById(R.id.rec_tabs_container);
        findViewById(R.id.hall_history_btn).setOnClickListener(v -> onHistoryClick(v));
        // Adds 5 dp of bottom padding, converted to pixels for the current screen density.
        this.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 5));
    }

    private void onHistoryClick(View view) {
        // Navigation is requested before the tracking report, so the report is sent whether or not
        // the route leads anywhere.
        ServiceLocator.getInstance().buildRoute(getContext(),"browsehistoryactivity").navigate();
        HallTrackReporter.reportViewHistory();
    }

    public void refreshTabs() {
        // Clears and rebuilds the tab row from the shared tab list, or hides it until the list
        // arrives.
        tabsContainer.refresh();
    }
}
