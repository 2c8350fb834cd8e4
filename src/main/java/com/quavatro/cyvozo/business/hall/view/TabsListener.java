/*
 * Callbacks for refreshing, receiving loaded tabs with the key to select, and selecting a tab by
 * position.
 */
package com.quavatro.cyvozo.business.hall.view;

import com.quavatro.cyvozo.common.plugin.model.TabCategory;

import java.util.ArrayList;

public interface TabsListener {
    void onRefresh();
    void onTabsLoaded(ArrayList<TabCategory> tabs, String selectTabKey);
    void onTabSelected(int position);
}
