/*
 * Callback that receives the updated tab pager items and their matching tab categories in a single
 * call.
 */
package com.quavatro.cyvozo.business.neighbour.view;

import com.quavatro.cyvozo.business.neighbour.view.widget.TabPagerAdapter;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;

import java.util.List;

public interface NearbyTabsListener {
    void onTabsUpdated(List<TabPagerAdapter.TabItem> items, List<TabCategory> categoryList);
}
