/*
 * Backs a ViewPager whose pages are tab views chosen by each entry's tab_id and fed extras built
 * from that entry. instantiateItem keeps one view per tab_key in the tabViews map, creating and
 * initializing it on first use, while "province" pages are built anew on every call and never
 * cached. Pages are removed from the container on destroy but stay in the map, so paging back
 * reattaches the same view with its state. setTabEntities must run before the pager asks for
 * pages, since getCount reports zero until then.
 */
package com.quavatro.cyvozo.business.main.channel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.gold.official.view.HomeHallGoldOfficialView;
import com.quavatro.cyvozo.business.main.channel.view.HomeFriendView;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallChannelView;
import com.quavatro.cyvozo.business.main.city.view.HomeHallCityView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.tab.newgame.view.GameNewHomeView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.HashMap;
import java.util.List;

/**
 * Tab页面切换的Adapter.
 * 根据HomeSubTabEntity的Tab参数，创建对应的BaseTabView
 */
public class HomeFollowDiscoveryPagerAdapter extends PagerAdapter {

    /**
     * Keyed by tab_key, not tab_id, so two entries with the same tab_key share one view.
     */
    protected HashMap<String, BaseTabView> tabViews = new HashMap<>();
    private List<HomeSubTabEntity> tabEntities;
    /**
     * Set on each setPrimaryItem call; holds the page the pager last marked as current.
     */
    private View currentView;
    private Context context;


    public HomeFollowDiscoveryPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference; notifyDataSetChanged makes the pager read getCount again.
     */
    public void setTabEntities(List<HomeSubTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        notifyDataSetChanged();
    }


    @Override
    public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // 记录当前正在显示的view
        currentView = (View) object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseTabView tabView;
        // 作比较的tabKey
        HomeSubTabEntity entity = tabEntities.get(position);
        String tabKey = entity.tab_key;
        String tabId = entity.tab_id;


        // 如果已经有缓存的Tab，直接用，province除外
        if ("province".equals(tabId) || !tabViews.containsKey(tabKey)) {
            tabView = createTabView(entity);

            // init runs once per created view; a view taken from the cache is not initialized
            // again.
            tabView.init();
            if (!"province".equals(tabId)) tabViews.put(tabKey, tabView);
        } else {
            tabView = tabViews.get(tabKey);
        }

        // A cached view can still be attached to a container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        if (tabView.getParent() != null) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }

        container.addView(tabView);
        return tabView;
    }


    /**
     * Maps the tab_id to a view class and lets BaseTabView.create build it with this adapter's
     * context and the params from buildViewParam.
     */
    private BaseTabView createTabView(HomeSubTabEntity entity) {
        Class viewClass = null;
        String tabId = entity.tab_id;
        switch (tabId) {
            case "game2":
                Log.i("", "createTabView 222");
                viewClass = GameNewHomeView.class;
                break;
            case "prime":
                Log.i("", "createTabView 333");
                viewClass = HomeHallGoldOfficialView.class;
                break;
            case "social":
                Log.i("", "createTabView 555");
                viewClass = HomeFriendView.class;
                break;
            case "province":
                Log.i("", "createTabView 444");
                viewClass = HomeHallCityView.class;
                break;
            case "theme":
                Log.i("", "createTabView 111");
                viewClass = HomeHallChannelView.class;
                break;
        }
        return BaseTabView.create(context, viewClass, buildViewParam(entity));
    }


    /**
     * 构建Tab对应view的参数
     */
    protected ViewParam buildViewParam(HomeSubTabEntity entity) {
        // Every known tab_id gets TAB_IN_ACTIVITY and disable_bottom_tab set to false; "game2"
        // sends the tab key as search_keyword instead of TAB_KEY, "prime" sends no title and no
        // pull-refresh flag, and an unknown tab_id yields an empty Bundle.
        String tabId = entity.tab_id;
        String tabKey = entity.tab_key;
        String tabTitle = entity.tab_title;
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        if (TextUtils.equals("theme", tabId)) {
            param.extras.putString("TAB_KEY", tabKey);
            param.extras.putString("TAB_TITLE", tabTitle);
            param.extras.putBoolean("TAB_IN_ACTIVITY", false);
            param.extras.putBoolean("disable_bottom_tab", false);
            param.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("game2", tabId)) {
            // 新游戏
            param.extras.putString("search_keyword", tabKey);
            param.extras.putString("TAB_TITLE", tabTitle);
            param.extras.putBoolean("TAB_IN_ACTIVITY", false);
            param.extras.putBoolean("disable_bottom_tab", false);
            param.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("prime", tabId)) {
            param.extras.putString("from", "");
            param.extras.putString("TAB_KEY", tabKey);
            param.extras.putBoolean("disable_bottom_tab", false);
            param.extras.putBoolean("TAB_IN_ACTIVITY", false);
        } else if (TextUtils.equals("province", tabId)) {
            param.extras.putString("TAB_KEY", tabKey);
            param.extras.putString("TAB_TITLE", tabTitle);
            param.extras.putBoolean("disable_bottom_tab", false);
            param.extras.putBoolean("TAB_IN_ACTIVITY", false);
            param.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("social", tabId)) {
            param.extras.putString("TAB_KEY", tabKey);
            param.extras.putString("TAB_TITLE", tabTitle);
            param.extras.putBoolean("disable_bottom_tab", false);
            param.extras.putBoolean("TAB_IN_ACTIVITY", false);
            param.extras.putBoolean("force_disable_pull_refresh", true);
        }
        return param;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; a cached tab stays in tabViews for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabEntities == null ? 0 : tabEntities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        return view == o;
    }
}
