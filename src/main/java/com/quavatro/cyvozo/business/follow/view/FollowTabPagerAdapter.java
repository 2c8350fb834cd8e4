/*
 * A ViewPager adapter that builds one BaseTabView per tab and caches it by tab key. A cached view
 * is reused instead of recreated when the pager asks for that position again. Tab keys and titles
 * come from categories, while the page count and each tab's class and param come from tabItems.
 * The two lists must therefore match position by position, and categories must be at least as long
 * as tabItems. The resume, pause and release helpers look up the cached view through the
 * position's tab key and do nothing for tabs that were never created.
 */
package com.quavatro.cyvozo.business.follow.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.HashMap;
import java.util.List;

public class FollowTabPagerAdapter extends PagerAdapter {

    private List<TabCategory> categories;
    private List<TabItem> tabItems;
    /**
     * Stays -1 until setSelectedIndex is called, and it is consulted only when position 1 is first
     * created.
     */
    private int selectedIndex = -1;
    /**
     * destroyItem only detaches views, so entries stay here and the same view is re-added when its
     * position comes back.
     */
    private HashMap<String, BaseTabView> tabViews = new HashMap<>();

    public FollowTabPagerAdapter(List<TabCategory> categories, List<TabItem> tabItems) {
        this.categories = categories;
        this.tabItems = tabItems;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tabKey = categories.get(position).getTab_key();
        BaseTabView baseTabView = null;
        if (tabViews.containsKey(tabKey)) {
            baseTabView = tabViews.get(tabKey);
            // A reused view gets onTabCreated again but no resume call from this path.
            baseTabView.onTabCreated();
        } else {
            TabItem tabItem = tabItems.get(position);
            baseTabView = BaseTabView.create(container.getContext(), tabItem.tabClass, tabItem.param);
            tabViews.put(tabKey, baseTabView);
            // The tab at position 1 is only started right away when it is the selected one.
            if (position != 1 || selectedIndex == 1) {
            	// Every other position always gets onTabCreated followed by resume. For example,
            	// with selectedIndex still at -1, position 1 is cached and added to the container
            	// but gets neither call here.
            	baseTabView.onTabCreated();
                baseTabView.resume();
            }
        }
        container.addView(baseTabView);
        return baseTabView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page. The cached view is not released.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getTab_title();
    }

    public BaseTabView getTabView(int position) {
        // Returns null for positions past the end of categories, and also when the tab at that key
        // has not been created yet.
        if (position >= categories.size()) {
            return null;
        }
        return tabViews.get(categories.get(position).getTab_key());
    }

    public void recycleTab(int index) {
        BaseTabView tabView = getTabView(index);
        // release leaves the view in tabViews.
        if (tabView != null) tabView.release();
    }

    public void clearTabViews() {
        // Drops the cached references without calling release on them. releaseAllTabs is the
        // method that releases them.
        tabViews.clear();
    }

    public void resumeTab(int index) {
        BaseTabView tabView = getTabView(index);
        if (tabView != null) tabView.resume();
    }

    public void pauseTab(int index) {
        BaseTabView tabView = getTabView(index);
        if (tabView != null) tabView.pause();
    }

    public void releaseAllTabs() {
        // Returns early when nothing has been cached yet.
        if (tabViews.size() < 1) return;
        for (BaseTabView tabView : tabViews.values()) {
            if (tabView != null) tabView.release();
        }
    }

    public static class TabItem {
        public Class<?> tabClass;
        public ViewParam param;

        public TabItem(Class<?> tabClass, ViewParam param) {
            this.tabClass = tabClass;
            this.param = param;
        }
    }
}
