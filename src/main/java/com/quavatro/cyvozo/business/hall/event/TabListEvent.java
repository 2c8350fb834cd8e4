/*
 * Carries a tab list and the key of the tab to select; the list reference is stored as passed, not
 * copied.
 */
package com.quavatro.cyvozo.business.hall.event;

import com.quavatro.cyvozo.common.plugin.model.TabCategory;

import java.util.ArrayList;

/**
 * 推荐tab数据更新
 */
public class TabListEvent {
    public TabListEvent(ArrayList<TabCategory> tabs, String selectedKey) {
        this.tabs = tabs;
        this.selectedKey = selectedKey;
    }

    public ArrayList<TabCategory> tabs;
    public String selectedKey;
}
