/*
 * Response model with an action flag and a tab list; MainTabManager applies the tabs only when
 * action is "on" and caches a model whose action is "off" when the feature switch is off.
 */
package com.quavatro.cyvozo.business.hall.model.entity;

import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class MainTabModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String action;
    private ArrayList<TabCategory> tabs;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<TabCategory> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<TabCategory> tabs) {
        this.tabs = tabs;
    }
}
