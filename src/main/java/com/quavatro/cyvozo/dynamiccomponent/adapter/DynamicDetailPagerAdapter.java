package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.callback.PreviewHost;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.DynamicAdapterDetailPrettyView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the vertical feed pager: one detail page per feed, its view id set to its position
 * so the host finds the current page by id. Feeds that arrive by message wait until the next page
 * of feeds is appended; when the pager comes within the kept pages of the end, the host is asked
 * (through releasePlayer) to load more, until a load brings nothing.
 */
public class DynamicDetailPagerAdapter extends PagerAdapter {

    private final PreviewHost host;
    private final String tabKey;
    private final ViewParam viewParam;
    private final int offscreenLimit;
    private final List<DynamicMessageEntity> items = new ArrayList<>();
    private final List<DynamicMessageEntity> pendingEntries = new ArrayList<>();
    private final List<DynamicAdapterDetailPrettyView> pages = new ArrayList<>();
    private boolean dataChanged;
    private boolean resumed;
    private boolean noMore;

    public DynamicDetailPagerAdapter(PreviewHost host, String tabKey, ViewParam viewParam, int offscreenLimit) {
        this.host = host;
        this.tabKey = tabKey;
        this.viewParam = viewParam;
        this.offscreenLimit = offscreenLimit;
    }

    public void setItems(List<DynamicMessageEntity> entities) {
        items.clear();
        if (entities != null) {
            items.addAll(entities);
        }
        noMore = false;
        dataChanged = true;
    }

    /** A null or empty page means the list has no more feeds to load. */
    public void appendItems(List<DynamicMessageEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            noMore = true;
            if (pendingEntries.isEmpty()) {
                return;
            }
        }
        items.addAll(pendingEntries);
        pendingEntries.clear();
        if (entities != null) {
            items.addAll(entities);
        }
        notifyDataSetChanged();
    }

    public void addPendingEntry(DynamicMessageEntity entity) {
        if (entity != null) {
            pendingEntries.add(entity);
        }
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    /** Pausing pauses every page that is built. */
    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (!resumed) {
            for (DynamicAdapterDetailPrettyView page : pages) {
                page.onPause();
            }
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    public void checkLoadMore(int position) {
        if (!noMore && !items.isEmpty() && position >= items.size() - 1 - offscreenLimit) {
            host.releasePlayer();
        }
    }

    public DynamicMessageEntity getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public String getTabKey() {
        return tabKey;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return dataChanged ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DynamicAdapterDetailPrettyView page = (DynamicAdapterDetailPrettyView)
                ViewFactory.createView(container.getContext(), DynamicAdapterDetailPrettyView.class, viewParam);
        page.init();
        page.setId(position);
        page.setFeedData(items.get(position), position);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DynamicAdapterDetailPrettyView page = (DynamicAdapterDetailPrettyView) object;
        page.onViewRecycled();
        pages.remove(page);
        container.removeView(page);
    }
}
