/*
 * Requests the sub-tabs for tab type 6 and hands the view two results built from them: tab items
 * that choose the page class to show, and TabCategory entries. The response is mapped to its tab
 * list, which is null when the call fails or carries no tabs. That list is then passed to showTabs
 * from doOnNext. The trailing DefaultSubscriber is what starts the request.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import android.os.Bundle;
import android.util.Log;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.neighbour.view.NearbyTabsListener;
import com.quavatro.cyvozo.business.neighbour.view.samecity.SameCityView;
import com.quavatro.cyvozo.business.neighbour.view.widget.TabPagerAdapter.TabItem;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.model.entity.HomeSubTabResultEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.HomeHallDynamicView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class SubTabPresenter {
    private NearbyTabsListener view;
    private final int tabType;

    public SubTabPresenter(NearbyTabsListener view) {
        this.view = view;
        // The sub-tab type is the same for every instance, and the constructor takes no type.
        tabType = 6;
    }

    /**
     * 加载首页子Tab
     */
    public void loadHomeSubTabs() {
        HomeHallRecNetManager.requestSubTabs(tabType)
                .map(SubTabPresenter::extractTabsFromResponse)
                .doOnNext(this::showTabs)
                .subscribe(new DefaultSubscriber("reqHomeSubTabs error"));
    }

    private static ArrayList<HomeSubTabEntity> extractTabsFromResponse(HttpResponse2<HomeSubTabResultEntity> response) {
        ArrayList<HomeSubTabEntity> tabs = null;
        // Any unsuccessful or tab-less response yields null rather than an empty list, and
        // showTabs treats it the same as no tabs.
        if(response != null && response.isSuccess()){
            HomeSubTabResultEntity data = response.getResultEntity();
            if(data != null && data.tabs != null){
                tabs = data.tabs;
                Log.e("homeSubTabResult:",data.tabs.toString());
            }
        }
        return tabs;
    }

    private void showTabs(ArrayList<HomeSubTabEntity> subTabEntities) {
        // With no view nothing happens. With a null or empty list, the view gets null for both
        // arguments.
        if(view != null){
            if(CollectionUtils.isEmpty(subTabEntities)){
                view.onTabsUpdated(null,null);
            }else{
                // Both lists come from the same entities, but toTabViews drops entries that
                // createTabView rejects while extractTabs keeps every entity. The two lists line
                // up only when every tab key is recognised.
                view.onTabsUpdated(toTabViews(subTabEntities), extractTabs(subTabEntities));
            }
        }
    }
    private List<TabCategory> extractTabs(ArrayList<HomeSubTabEntity> tabs) {
        ArrayList<TabCategory> result = new ArrayList<>();
        for(HomeSubTabEntity subTabEntity : tabs){
            // Title, key, id and select are copied as given, and the last argument is always 0L.
            result.add(new TabCategory(subTabEntity.tab_title, subTabEntity.tab_key, subTabEntity.tab_id, subTabEntity.select, 0L));
        }
        return result;
    }

    private List<TabItem> toTabViews(List<HomeSubTabEntity> homePageTabList) {
        List<TabItem> tabViews = new ArrayList<>();
        for (final HomeSubTabEntity subTabEntity : homePageTabList) {
            TabItem view = createTabView(subTabEntity);
            if (view != null) {
                tabViews.add(view);
            }
        }
        return tabViews;
    }

    private TabItem createTabView(HomeSubTabEntity subTabEntity) {
        // A null entity or null key returns null, and so does a key that matches no case, since
        // tabItem stays null.
        if(subTabEntity == null || subTabEntity.tab_key == null){
            return null;
        }
        TabItem tabItem = null;
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        switch (subTabEntity.tab_key) {
            // This key opens HomeHallDynamicView and, unlike the others, also stores its own key
            // under "from".
            case "00520190823JBE00":
                param.extras.putString("TAB_KEY", subTabEntity.tab_key);
                param.extras.putString("TAB_ID", subTabEntity.tab_id);
                param.extras.putString("from", "00520190823JBE00");
                tabItem = new TabItem(HomeHallDynamicView.class, param);
                break;
            // The next two keys both open SameCityView with only their key and id in the extras.
            case "09920191202TXMER":
                param.extras.putString("TAB_KEY", subTabEntity.tab_key);
                param.extras.putString("TAB_ID", subTabEntity.tab_id);
                tabItem = new TabItem(SameCityView.class, param);
                break;
            case "09920191202ZO8IK":
                param.extras.putString("TAB_KEY", subTabEntity.tab_key);
                param.extras.putString("TAB_ID", subTabEntity.tab_id);
                tabItem = new TabItem(SameCityView.class, param);
                break;
        }
        return tabItem;
    }
}
