/*
 * Pages a tab bar by creating one widget view per tab on demand, caching it under the tab's key
 * and driving its load, resume, pause and destroy calls. items and categories are parallel lists
 * read by the same position, so categories must hold at least getCount() entries. instantiateItem
 * reuses a cached view and only re-attaches it, while destroyItem only detaches it, so a view
 * keeps its state across page swaps. currentPosition decides how a newly created view starts.
 * updateSelection then resumes the selected page and pauses every other created page.
 */
package com.quavatro.cyvozo.business.neighbour.view.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.HashMap;
import java.util.List;

/**
 * tab 页面的 PagerAdapter
 */
public class TabPagerAdapter extends PagerAdapter {
    /**
     * Pairs the widget class to instantiate for one tab with the ViewParam it is created and
     * configured with.
     */
    public static class TabItem {
        public Class<?> widgetClass;
        public ViewParam viewParam;

        public TabItem(Class<?> widgetClass, ViewParam p) {
            this.widgetClass = widgetClass;
            viewParam = p;
        }
    }

    private List<TabItem> items;
    /**
     * Nothing in this class removes entries. A view stays cached after destroyItem and even after
     * destroyView.
     */
    private HashMap<String, InkeBaseWidgetView> viewCache;
    private int currentPosition = 0;
    private BaseTabView tabView;

    private List<TabCategory> categories;

    public TabPagerAdapter(List<TabItem> items, List<TabCategory> categories) {
        this.items = items;
        this.categories = categories;
        viewCache = new HashMap<String, InkeBaseWidgetView>();
    }

    @Override
    public int getCount() {
        // The count comes from items alone. A categories list shorter than items makes
        // instantiateItem throw IndexOutOfBoundsException.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabItem tabItem = items.get(position);
        InkeBaseWidgetView v = null;

        TabCategory category = categories.get(position);
        String tabKey = category.getTab_key();

        // 如果缓存中有，直接使用。
        if (viewCache.containsKey(tabKey)) {
            v = viewCache.get(tabKey);
        } else {
            v = InkeBaseWidgetView.createView(container.getContext(), tabItem.widgetClass, tabItem.viewParam);
            v.setViewParam(tabItem.viewParam);
            v.setParentView(tabView);

            // 当前选中的页面：先加载，再恢复。
            if (position == currentPosition) {
                // Example: with currentPosition 0, page 0 is loaded and then resumed. Page 1 is
                // loaded at once only when its lazyLoad is false; otherwise it waits for
                // loadView(1).
                v.loadData();
                v.resume();
            } else {
                if (!v.lazyLoad) v.loadData();
            }

            viewCache.put(categories.get(position).getTab_key(), v);
        }

        // A cached view may already be a child of this container. Adding it again would throw, so
        // it is added only when absent.
        if (container.indexOfChild(v) == -1) container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by tab key, not by the object passed in. It is detached but stays in
        // the cache.
        String tabKey = categories.get(position).getTab_key();
        View v = viewCache.get(tabKey);
        container.removeView(v);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!CollectionUtils.isEmpty(categories)) return categories.get(position).getTab_title();
        return "";
    }

    /**
     * Only views created after this call are affected. Views already cached are switched by
     * updateSelection.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Returns null for a tab whose view has not been created yet, or when categories is null or
     * empty.
     */
    public InkeBaseWidgetView getViewAt(int position) {
        if (viewCache != null && !CollectionUtils.isEmpty(categories)) {
            return viewCache.get(categories.get(position).getTab_key());
        }
        return null;
    }

    public void resumeView(int position) {
        InkeBaseWidgetView view = getViewAt(position);
        if (view != null) {
            // Exceptions from the widget are caught and printed so that one failing page does not
            // break paging.
            try {
                view.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseView(int position) {
        InkeBaseWidgetView view = getViewAt(position);
        if (view != null) {
            try {
                view.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyView(int position) {
        InkeBaseWidgetView view = getViewAt(position);
        if (view != null) {
            try {
                view.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After loading, updateSelection resumes this page and pauses the others, so the loaded page
     * becomes the active one.
     */
    public void loadView(int position) {
        InkeBaseWidgetView view = getViewAt(position);
        if (view != null) {
            try {
                view.loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateSelection(position);
    }

    /**
     * Example: with 3 categories and position 1, views 0 and 2 are paused and view 1 is resumed.
     * Positions with no created view are skipped.
     */
    public void updateSelection(int position) {
        // 确保初始化成功的情况下
        if (categories == null || categories.size() == 0) {
            return;
        }
        // 恢复选中的页面，暂停其余页面
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            InkeBaseWidgetView view = getViewAt(i);
            if (view == null) {
                continue;
            }
            try {
                if (i == position) {
                    view.resume();
                } else {
                    view.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
