package com.quavatro.cyvozo.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.entity.HourBillboardTab;

/**
 * One page of the hour billboard: the ranking of one tab, shown by an HourTrackView for the tab's
 * key, its position as the tab type and its first sub tab.
 */
public class HourBillboardCardView extends FrameLayout {

    private final HourBillboardView parentView;
    private final int position;
    private HourBillboardTab tab;
    private HourTrackView trackView;
    private String shownKey;

    public HourBillboardCardView(Context context, HourBillboardView parentView, HourBillboardTab tab, int position) {
        super(context);
        this.parentView = parentView;
        this.position = position;
        updateTab(tab);
    }

    public void updateTab(HourBillboardTab tab) {
        this.tab = tab;
        String key = tabKey(tab) + "_" + subTabKey(tab);
        if (trackView != null && key.equals(shownKey)) {
            return;
        }
        if (trackView != null) {
            trackView.onDestroy();
            removeView(trackView);
        }
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.extras.putString("hour_tab_key", tabKey(tab));
        param.extras.putInt("hour_tab_type", position);
        param.extras.putString("hour_sub_tab_key", subTabKey(tab));
        trackView = (HourTrackView) InkeBaseWidgetView.createView(getContext(), HourTrackView.class, param);
        shownKey = key;
        if (trackView != null) {
            addView(trackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static String tabKey(HourBillboardTab tab) {
        return tab == null ? null : tab.tab_key;
    }

    private static String subTabKey(HourBillboardTab tab) {
        if (tab == null || tab.sub_tabs == null || tab.sub_tabs.isEmpty() || tab.sub_tabs.get(0) == null) {
            return null;
        }
        return tab.sub_tabs.get(0).tab_key;
    }

    public void onResume() {
        if (trackView != null && parentView.getCurrent() == position) {
            trackView.onResume();
        }
    }

    public void onPause() {
        if (trackView != null) {
            trackView.onPause();
        }
    }

    public void onDestroy() {
        if (trackView != null) {
            trackView.onDestroy();
        }
    }
}
