/*
 * Pages the follow and discovery tabs in a ViewPager, building one BaseTabView per
 * HomeSubTabEntity according to its tab_id. Views are cached in tabViews by tab_key and reused
 * when a page is instantiated again. The province tab is the exception: it is rebuilt every time
 * and never cached. setTabs must run before paging starts. onTabSelected resumes the cached view
 * of the selected tab and pauses every other cached view, while setPrimaryItem records the page on
 * screen for getCurrentView.
 */
package com.quavatro.cyvozo.business.follow.discover.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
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
 * 关注页代码
 */
public class HomeFollowDiscoveryPagerAdapter extends PagerAdapter {

    /**
     * Keyed by tab_key. destroyItem only detaches a view, so entries stay here for reuse for the
     * adapter's lifetime.
     */
    protected HashMap<String, BaseTabView> tabViews = new HashMap<>();
    private List<HomeSubTabEntity> tabs;
    private View currentView;
    private Context context;

    public HomeFollowDiscoveryPagerAdapter(Context context) {
        this.context = context;
    }
    /**
     * Replaces the list by reference and asks the pager to rebuild. Cached views in tabViews are
     * kept and picked up again for matching tab_key values.
     */
    public void setTabs(List<HomeSubTabEntity> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list; otherwise the position must be in range or List.get
     * throws.
     */
    public HomeSubTabEntity getTab(int position) {
        if (CollectionUtils.isEmpty(tabs)) {
            return null;
        }
        return tabs.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the view that instantiateItem returned, so the cast holds.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        HomeSubTabEntity tabInfo = tabs.get(position);
        String tab_key = tabInfo.tab_key;
        String tab_id = tabInfo.tab_id;
        BaseTabView view = null;
        boolean exist = false;

        // A province tab gets a new view and a new onTabCreated call on every instantiation.
        if ("province".equals(tab_id)) {
            view = createTabView(tabInfo);
            view.onTabCreated();
        } else if (tabViews.containsKey(tab_key)) {
            view = tabViews.get(tab_key);
            exist = true;
        } else {
            view = createTabView(tabInfo);
            view.onTabCreated();
        }

        // Only newly built non-province views are stored. This keeps a cached view from being put
        // twice and keeps province views out of the map, and so out of onTabSelected's resume and
        // pause.
        if (exist == false && !"province".equals(tab_id)) {
            tabViews.put(tab_key, view);
        }
        // A reused view may still be attached to a parent, and Android throws when a view that has
        // a parent is added again, so the view is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;

    }

    private BaseTabView createTabView(HomeSubTabEntity entity) {
        Class clz = null;
        // Only five tab_id values map to a view class: theme, prime, game2, province and social.
        switch (entity.tab_id) {
            case "theme": // 分类
                clz = HomeHallChannelView.class;
                Log.i("zb123", "createTabView 111");
                break;
            case "prime": // 金牌
                Log.i("zb123", "createTabView 333");
                clz = HomeHallGoldOfficialView.class;
                break;
            case "game2": // 游戏 视图
                clz = GameNewHomeView.class;
                Log.i("zb123", "createTabView 222");
                break;
            case "province": // 城市
                Log.i("zb123", "createTabView 444");
                clz = HomeHallCityView.class;
                break;
            case "social": // 好友
                clz = HomeFriendView.class;
                Log.i("zb123", "createTabView 555");
                break;
        }

        BaseTabView view = BaseTabView.create(context, clz, buildTabParam(entity));

        return view;

    }

    /**
     * Builds the Bundle the tab view is created with. Each known tab_id gets its own keys, and an
     * unknown id yields an empty Bundle. For example, a game2 tab with tab_key "x" gets
     * search_keyword="x" instead of TAB_KEY.
     */
    protected ViewParam buildTabParam(HomeSubTabEntity entity) {

        String tab_id = entity.tab_id;
        String tab_key = entity.tab_key;
        String tab_title = entity.tab_title;

        ViewParam info = new ViewParam();
        info.extras = new Bundle();
        if (TextUtils.equals("theme", tab_id)) {
            info.extras.putString("TAB_KEY", tab_key);
            info.extras.putString("TAB_TITLE", tab_title);
            info.extras.putBoolean("TAB_IN_ACTIVITY", false);
            info.extras.putBoolean("disable_bottom_tab", false);
            info.extras.putBoolean("force_disable_pull_refresh", true);

        } else if (TextUtils.equals("game2", tab_id)) {
            info.extras.putString("search_keyword", tab_key);
            info.extras.putString("TAB_TITLE", tab_title);
            info.extras.putBoolean("TAB_IN_ACTIVITY", false);
            info.extras.putBoolean("disable_bottom_tab", false);
            info.extras.putBoolean("force_disable_pull_refresh", true);

        } else if (TextUtils.equals("prime", tab_id)) {
            // Prime sets no TAB_TITLE and no force_disable_pull_refresh, and puts an empty string
            // under from.
            info.extras.putString("from", "");
            info.extras.putString("TAB_KEY", tab_key);
            info.extras.putBoolean("disable_bottom_tab", false);
            info.extras.putBoolean("TAB_IN_ACTIVITY", false);

        } else if (TextUtils.equals("province", tab_id)) {
            info.extras.putString("TAB_KEY", tab_key);
            info.extras.putString("TAB_TITLE", tab_title);
            info.extras.putBoolean("disable_bottom_tab", false);
            info.extras.putBoolean("TAB_IN_ACTIVITY", false);
            info.extras.putBoolean("force_disable_pull_refresh", true);

        } else if (TextUtils.equals("social", tab_id)) {
            info.extras.putString("TAB_KEY", tab_key);
            info.extras.putString("TAB_TITLE", tab_title);
            info.extras.putBoolean("disable_bottom_tab", false);
            info.extras.putBoolean("TAB_IN_ACTIVITY", false);
            info.extras.putBoolean("force_disable_pull_refresh", true);
        }

        return info;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only; the view stays in tabViews and is reattached by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, since instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    public void refreshTab(String tab_id) {
        // Does nothing when no cached view is stored under the given string.
        BaseTabView v = tabViews.get(tab_id);
        if (v != null) {
            v.onRefresh();
        }
    }


    /**
     * Needs tabs set and the position in range. Views are matched by tab_key: selecting a tab with
     * key k resumes tabViews.get(k) and pauses all other cached views.
     */
    void onTabSelected(int position) {
        String tab_key = tabs.get(position).tab_key;

        for (String key : tabViews.keySet()) {
            BaseTabView view = tabViews.get(key);
            if (view != null && TextUtils.equals(tab_key, key)) {
                view.resume();
            } else {
                if (view != null)
                    view.pause();
            }
        }
    }
}
