/*
 * Supplies the pages of a ViewPager from a list of sub-tab entities. Each page is a BaseTabView
 * whose class is chosen by its tab_id, and it is cached by tab_key so later visits reuse it.
 * setTabs replaces the list and makes every page rebuild, because getItemPosition reports
 * POSITION_NONE. instantiateItem then takes each view from the cache or creates it. resumeTabAt,
 * pauseTabAt and refreshTab all look views up in the cache, so they reach only views already
 * created and cached.
 */
package com.quavatro.cyvozo.business.sub.tab.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallChannelView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.HashMap;
import java.util.List;

/**
 * 首页lazyload效果Tab页Adapter
 */
public class HomeTabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * Current tab list. It is null until setTabs is first called, and while null getCount reports
     * zero pages.
     */
    private List<HomeSubTabEntity> tabEntities;
    /**
     * Page most recently made primary by the ViewPager. The host reads it to decide whether
     * pull-to-refresh may start.
     */
    private View currentView;
    private Context context;

    public HomeTabPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 维护当前已经创建的view<br/>
     *
     * @key tab key
     */
    protected HashMap<String, BaseTabView> tabViewsByKey = new HashMap<String, BaseTabView>();

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes back the object returned by instantiateItem, which is the BaseTabView
        // itself, so the cast to View holds.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    //重新设置tab数据
    public void setTabs(List<HomeSubTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeSubTabEntity subTabEntity = this.tabEntities.get(position);
        final String tabKey = subTabEntity.tab_key;
        final String tabId = subTabEntity.tab_id;
        BaseTabView tabView;
        //省份每次都新建
        if ("province".equals(tabId)) {
            tabView = this.createTabView(subTabEntity);
            tabView.onTabCreated();
        } else {
            if (this.tabViewsByKey.containsKey(tabKey)) {//如果之前已经创建过，直接换
                tabView = this.tabViewsByKey.get(tabKey);
            } else {
                tabView = this.createTabView(subTabEntity);
                tabView.onTabCreated();
                this.tabViewsByKey.put(tabKey, tabView);
            }
        }
        // A cached view can still sit in a container, for example while setTabs rebuilds pages.
        // Adding a view that already has a parent throws, so it is detached first.
        if (tabView.getParent() != null) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        container.addView(tabView);
        // onResume runs on every instantiation, reused views included.
        tabView.onResume();
        return tabView;
    }

    private BaseTabView createTabView(HomeSubTabEntity subTabEntity) {
        Class<?> clazz = null;
        // Maps tab_id to a view class. An id outside these five cases leaves clazz null, and that
        // null is passed as is to BaseTabView.create.
        switch (subTabEntity.tab_id) {
            case "theme"://为你
                clazz = HomeHallChannelView.class;
                break;
            case "social"://揪友
                clazz = com.quavatro.cyvozo.business.main.channel.view.HomeFriendView.class;
                break;
            case "radio"://电台
                clazz = com.quavatro.cyvozo.business.fm.view.FmHallView.class;
                break;
            case "game2"://游戏
                clazz = com.quavatro.cyvozo.business.tab.newgame.view.GameNewHomeView.class;
                break;
            case "prime"://精选
                clazz = com.quavatro.cyvozo.business.gold.official.view.HomeHallGoldOfficialView.class;
                break;

        }
        return BaseTabView.create(this.context, clazz, this.createViewParam(subTabEntity));
    }

    public void resumeTabAt(int position) {
        BaseTabView tabView = this.getTabViewAt(position);
        if (tabView != null) {
            tabView.onResume();
        }
    }

    public BaseTabView getTabViewAt(int position) {
        // Returns null when no list is set or the position is past the end. Otherwise it returns
        // the cached view for the tab_key at that position, which is null if that page has not
        // been instantiated yet or is the uncached province tab.
        return Optional.ofNullable(this.tabEntities)
                .filter((list) -> this.isPositionValid(position, list))
                .map((list) -> this.findTabViewAt(position, list))
                .orElse((BaseTabView) null);
    }

    private Boolean isPositionValid(int position, List<HomeSubTabEntity> list) {
        // Reads the field rather than the argument; when called from getTabViewAt both are the
        // same list.
        return position < this.tabEntities.size();
    }

    private BaseTabView findTabViewAt(int position, List<HomeSubTabEntity> list) {
        String tabKey = list.get(position).tab_key;
        return this.tabViewsByKey.get(tabKey);
    }

    public void pauseTabAt(int position) {
        BaseTabView tabView = this.getTabViewAt(position);
        if (tabView != null) {
            tabView.onPause();
        }
    }


    /**
     * Builds the extras Bundle each tab view receives, with keys that differ per tab_id. For
     * example, game2 passes its tab_key as search_keyword, and an unmatched id gets an empty
     * Bundle.
     */
    protected ViewParam createViewParam(HomeSubTabEntity subTabEntity) {
        final String tab_id = subTabEntity.tab_id;
        final String tab_key = subTabEntity.tab_key;
        final String tab_title = subTabEntity.tab_title;

        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        if (TextUtils.equals("theme", tab_id)) {
            viewParam.extras.putString("TAB_KEY", tab_key);
            viewParam.extras.putString("TAB_TITLE", tab_title);
            viewParam.extras.putBoolean("TAB_IN_ACTIVITY", false);
            viewParam.extras.putBoolean("disable_bottom_tab", true);
            viewParam.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("game2", tab_id)) {
            viewParam.extras.putString("search_keyword", tab_key);
            viewParam.extras.putString("TAB_TITLE", tab_title);
            viewParam.extras.putBoolean("TAB_IN_ACTIVITY", false);
            viewParam.extras.putBoolean("disable_bottom_tab", true);
            viewParam.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("prime", tab_id)) {
            viewParam.extras.putString("from", "");
            viewParam.extras.putString("TAB_KEY", tab_key);
            viewParam.extras.putBoolean("disable_bottom_tab", true);
            viewParam.extras.putBoolean("TAB_IN_ACTIVITY", false);
        } else if (TextUtils.equals("social", tab_id)) {
            viewParam.extras.putString("TAB_KEY", tab_key);
            viewParam.extras.putString("TAB_TITLE", tab_title);
            viewParam.extras.putBoolean("TAB_IN_ACTIVITY", false);
            viewParam.extras.putBoolean("disable_bottom_tab", true);
            viewParam.extras.putBoolean("force_disable_pull_refresh", true);
        } else if (TextUtils.equals("ktv", tab_id)) {
            viewParam.extras.putBoolean("from_tab", true);
            viewParam.extras.putString("from", tab_key);
            viewParam.extras.putString("TAB_KEY", tab_key);
        } else if (TextUtils.equals("radio", tab_id)) {
            viewParam.extras.putString("from", tab_key);
            viewParam.extras.putString("TAB_KEY", tab_key);
            viewParam.extras.putString("TAB_ID", subTabEntity.tab_id);
        }
        return viewParam;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached instance stays in tabViewsByKey for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.tabEntities == null ? 0 : this.tabEntities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged in setTabs destroy and
        // re-instantiate all pages, which is how a new tab list takes effect.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    /**
     * 外部是统一的下拉刷新，需要刷新当前的tabview
     *
     * @param tabKey tab key
     */
    public void refreshTab(String tabKey) {
        // Only cached tabs can be refreshed; an unknown key or an uncached tab is ignored.
        BaseTabView tabView = this.tabViewsByKey.get(tabKey);
        if (tabView != null) {
            tabView.refresh();
        }
    }


}
