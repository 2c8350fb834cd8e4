/*
 * Drives a recycler list of HomeRecCard entries in which each card's cover.style picks the row
 * type, plus one extra trailing row that acts as a load-more footer. setData and addAll replace or
 * extend the cards and record whether more pages exist. Binding the footer asks the presenter for
 * the next page and stores its boolean result as the new hasMoreData. onCreateBaseViewHolder maps
 * each style to a holder factory. The private-FM row attaches a lifecycle observer to the
 * Lifecycle given to setLifecycle, so that call should come before such a row is created, and
 * removeObserver detaches the observer again.
 */
package com.quavatro.cyvozo.business.fm.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fm.contract.FmHallContract;
import com.quavatro.cyvozo.business.fm.view.item.FmRoomListHolder;
import com.quavatro.cyvozo.business.fm.view.item.HotFmItemHolder;
import com.quavatro.cyvozo.business.fm.view.item.PrivateFmItemHolder;
import com.quavatro.cyvozo.business.fm.view.item.ThemeTitleHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.banner.RecBannerHolder;

import java.util.ArrayList;
import java.util.List;

public class FmHallMainAdapter extends BaseRecyclerAdapter<HomeRecCard> implements ProguardKeep {
    /**
     * Each constant is compared against a card's cover.style, because getItemViewType returns that
     * style unchanged; a style not listed here falls through to the default branch.
     */
    private static final int TYPE_FM = 31;
    private static final int TYPE_THEME = 26;
    private static final int TYPE_HOT_TITLE = 27;
    public static final int TYPE_HOT_ITEM = 28;
    public static final int TYPE_THEME_TITLE = 25;
    private static final int TYPE_BANNER = 6;


    /**
     * Stays null until setLifecycle is called, and is handed to observeLifecycle when a private-FM
     * row is built.
     */
    Lifecycle mLifecycle;
    /** 电台页生命周期监听 **/
    LifecycleObserver mLifecycleObserver;
    /** 是否还有数据 */
    public boolean hasMoreData = true;
    /**
     * mTabKey and mFrom are passed to every holder factory; mTabKey is also the key used when
     * requesting the next page.
     */
    protected String mTabKey;
    protected String mFrom;
    private FmHallContract.Presenter presenter;

    public FmHallMainAdapter(Context context, String from, String tabKey, FmHallContract.Presenter presenter) {
        super(context);
        this.mTabKey = tabKey;
        this.mFrom = from;
        this.presenter = presenter;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at position == data size. With 3 cards, getItemCount is 4: positions
        // 0..2 read cards, and position 3 equals super.getItemCount(), so it gets the sentinel
        // type Integer.MAX_VALUE, which none of the style constants use.
        if (position > 0 && (position - super.getItemCount()) == 0) {
            // 加载更多
            return 0x7fffffff;
        }
        return data.get(position).cover.style;
    }

    public void setData(List<HomeRecCard> data, boolean hasMoreData) {
        // A null list becomes an empty one and ends paging, so the list shows no rows and no
        // footer.
        if (data == null) {
            super.setData(new ArrayList<HomeRecCard>());
            this.hasMoreData = false;
        } else {
            super.setData(data);
            this.hasMoreData = hasMoreData;
        }
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param data        新增的数据
     * @param hasMoreData 是否还有新的数据
     */
    public void addAll(List<HomeRecCard> data, boolean hasMoreData) {
        // An empty or null page ends paging whatever the caller passed, so the footer hides on its
        // next bind.
        if (!CollectionUtils.isEmpty(data)) {
            super.addAll(data);
            this.hasMoreData = hasMoreData;
        } else {
            this.hasMoreData = false;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Without cards there is no footer either, so an empty list shows nothing and never
        // triggers a load.
        if (super.getItemCount() == 0)
            return 0;
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (getItemViewType(position) == 0x7fffffff) {//loading more
            if (hasMoreData) {
                holder.bindData("正在加载", position);
                holder.itemView.setVisibility(View.VISIBLE);
                // The footer is re-bound whenever it scrolls into view, and each bind starts a
                // load. The presenter's return value replaces hasMoreData right away, before
                // setData or addAll sets it again.
                hasMoreData = presenter.loadHallData(mTabKey, false);
            } else {
                // The holder is kept but hidden, so the footer takes no space once paging has
                // ended.
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            holder.bindData(getItem(position), position);
        }
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        switch (viewType) {
            case TYPE_THEME:
                holder = FmRoomListHolder.create(parent, mFrom, mTabKey);
                break;
            case TYPE_FM:
                holder = PrivateFmItemHolder.create(parent, mFrom, mTabKey, presenter.isPaused());
                // The field keeps only the observer of the most recently created private-FM row,
                // and that is the one removeObserver detaches.
                mLifecycleObserver = ((PrivateFmItemHolder) holder).observeLifecycle(mLifecycle);
                break;
            case TYPE_BANNER:
                holder = RecBannerHolder.create(mInflater, parent, mTabKey);
                break;
            case TYPE_THEME_TITLE:
                holder = ThemeTitleHolder.create(mInflater, parent, mFrom, mTabKey);
                break;
            case TYPE_HOT_TITLE:
                holder =  ThemeTitleHolder.createTitle(parent, mFrom, mTabKey);
                break;
            case TYPE_HOT_ITEM:
                holder = HotFmItemHolder.create(mInflater, parent, mFrom, mTabKey);
                break;
            default:
                // In debug builds an unknown style fails fast. Otherwise a blank View is wrapped
                // in a ThemeTitleHolder, whose title stays null because a plain View is neither a
                // LinearLayout nor a TextView, so binding shows nothing.
                if (ServiceLocator.getInstance().isDebug()) {
                    throw new RuntimeException("Not this TYPE!" + viewType);
                } else {
                    holder = new ThemeTitleHolder(new View(parent.getContext()), null, mFrom, mTabKey);
                }
        }

        return holder;
    }

    public void removeObserver() {
        // Does nothing if no Lifecycle was set or no private-FM row was ever created.
        if (mLifecycle != null && mLifecycleObserver != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
    }
}
