/*
 * A ViewPager adapter for the friend sub-tabs, where every page is a HomeHallChannelView created
 * through BaseTabView.create. The page's configuration comes from an extras Bundle built from the
 * entity's key and title. Views are cached by tab_key, and onTabCreated runs once, when a view is
 * first created. setEntities replaces the list and notifies observers. Index-based lookups go from
 * entities to the tab key to the cache. The current primary page is recorded on every
 * setPrimaryItem so the hosting view can query it.
 */
package com.quavatro.cyvozo.business.friend.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.main.channel.view.HomeHallChannelView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.HashMap;
import java.util.List;

public class HomeFriendTabPagerAdapter extends PagerAdapter {

    private List<HomeSubTabEntity> entities;
    private HashMap<String, BaseTabView> tabViews = new HashMap<>();
    private Context context;
    /**
     * Null until the pager first calls setPrimaryItem, and then always the page most recently made
     * primary.
     */
    private View primaryView;

    public HomeFriendTabPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    public void setEntities(List<HomeSubTabEntity> entities) {
        this.entities = entities;
        // Registered DataSetObservers, such as the one HomeFriendTabView adds for its navigator,
        // are told about the new list.
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount is 0 while entities is null, so the pager does not reach this point before
        // setEntities.
        HomeSubTabEntity entity = this.entities.get(position);
        String tabKey = entity.tab_key;
        BaseTabView baseTabView;
        if (tabViews.containsKey(tabKey)) {
            baseTabView = tabViews.get(tabKey);
        } else {
            baseTabView = createTabView(entity);
            baseTabView.onTabCreated();
            tabViews.put(tabKey, baseTabView);
        }
        // A cached view may still be attached to a previous container, and ViewGroup.addView
        // throws IllegalStateException for a child that already has a parent, so it is detached
        // first.
        ViewParent parent = baseTabView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(baseTabView);
        }
        container.addView(baseTabView);
        return baseTabView;
    }

    private BaseTabView createTabView(HomeSubTabEntity entity) {
        ViewParam param = buildTabParam(entity);
        return BaseTabView.create(context, HomeHallChannelView.class, param);
    }

    public void resumeTab(int index) {
        BaseTabView tabView = getTabView(index);
        if (tabView != null) {
            tabView.resume();
        }
    }

    public BaseTabView getTabView(int position) {
        // Yields null when entities is null or the index is not below its size. Otherwise it
        // yields the cached view for that index's key, which is itself null if that tab was never
        // instantiated.
        return Optional.ofNullable(entities)
                .filter(entityList -> isIndexValid(position, entityList))
                .map(entityList -> findTabView(position, entityList))
                .orElse(null);
    }

    private Boolean isIndexValid(int index, List entityList) {
        // Reads the entities field, which within getTabView is the same list passed in as
        // entityList.
        return index < entities.size();
    }

    private BaseTabView findTabView(int index, List entityList) {
        HomeSubTabEntity entity = entities.get(index);
        return tabViews.get(entity.tab_key);
    }

    public void pauseTab(int index) {
        BaseTabView tabView = getTabView(index);
        if (tabView != null) {
            tabView.pause();
        }
    }

    protected ViewParam buildTabParam(HomeSubTabEntity entity) {
        String tabKey = entity.tab_key;
        String tabTitle = entity.tab_title;
        ViewParam param = new ViewParam();
        // The tab key, the title and three boolean flags are the whole configuration handed to
        // each channel view.
        param.extras = new Bundle();
        param.extras.putString("TAB_KEY", tabKey);
        param.extras.putString("TAB_TITLE", tabTitle);
        param.extras.putBoolean("TAB_IN_ACTIVITY", false);
        param.extras.putBoolean("disable_bottom_tab", true);
        param.extras.putBoolean("force_disable_pull_refresh", true);
        return param;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page. The view stays cached under its key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    public void refreshTab(String tabKey) {
        // Does nothing for a key whose view has not been created yet.
        BaseTabView tabView = tabViews.get(tabKey);
        if (tabView != null) {
            tabView.refresh();
        }
    }
}
