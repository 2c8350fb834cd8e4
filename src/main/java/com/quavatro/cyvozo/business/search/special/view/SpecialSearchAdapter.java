/*
 * Adapts the search results for a RecyclerView, with an optional header view placed ahead of the
 * data. When a header is set, position 0 is the header and every data index is the adapter
 * position minus one, so getItemAt, bindItem, getItemViewType and getItemCount all apply the
 * header check or toDataPosition. View types come from each item's type field, with 3 used for the
 * header. onCreateBaseViewHolder maps them to holders built with the page type, tag, search type
 * and keyword given at construction.
 */
package com.quavatro.cyvozo.business.search.special.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.search.special.view.hall.HallHotLiveBigPicViewHolder;
import com.quavatro.cyvozo.business.search.special.view.hall.SpecialSearchItemHolder;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

public class SpecialSearchAdapter extends BaseRecyclerAdapter {

    private String pageType = "";
    private int searchType;
    private String keyword;
    private String tag;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, so callers of the base getItem also get header-aware positions.
        return getItemAt(position);
    }

    protected Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        bindItem(viewHolder, position);

    }

    /**
     * SpecialSearchView passes its page type as the second argument and its event tag as the
     * third, both derived from the search type.
     */
    SpecialSearchAdapter(Activity activity, String discover, String tag, int searchType, String keyword) {
        super(activity);
        pageType = discover;
        this.searchType = searchType;
        this.keyword = keyword;
        this.tag = tag;
        this.activity = activity;
    }

    private View headerView;

    /**
     * Always reports an insertion at 0; SpecialSearchView calls this only while getHeaderView() is
     * null, so the count grows by exactly one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyItemRemoved(0);
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onCreateViewHolder:viewType:" + viewType);
        }
        ItemViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Type 0 and unknown types both build HallHotLiveBigPicViewHolder but inflate
                // different layouts.
                view = mInflater.inflate(HallHotLiveBigPicViewHolder.layoutRes, parent, false);
                viewHolder = new HallHotLiveBigPicViewHolder(activity, view, pageType, tag, searchType, keyword);
                break;

            case 1:
                view = mInflater.inflate(R.layout.home_live_item_special, parent, false);
                viewHolder = new SpecialSearchItemHolder(view, pageType);
                break;

            case 3: // 头部视图
                // Wraps the stored headerView instead of inflating a layout.
                viewHolder = new HeaderViewHolder(headerView);
                break;

            default:
                view = mInflater.inflate(R.layout.home_hot_live_item_bigpic, parent, false);
                viewHolder = new HallHotLiveBigPicViewHolder(activity, view, pageType, tag, searchType, keyword);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (null != headerView && position == 0) {
            return 3;
        }

        HallItemModel model = getItemAt(position);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("getItemViewType:model:" + model);
        }

        // A null model comes from the out-of-range and negative cases in getItemAt, and those rows
        // fall back to type 0.
        if (null == model) {
            return 0;
        }

        return model.type;
    }

    /**
     * Example with a header: position 0 returns null and position 1 reads data index 0; without a
     * header, position 0 reads index 0. Out-of-range or negative indexes return null.
     */
    public HallItemModel getItemAt(int position) {
        if (headerView != null && position == 0) {
            return null;
        }

        List dataList = getData();
        position = toDataPosition(position);
        if (!CollectionUtils.isEmpty(dataList) && position < dataList.size()) {
            return position >= 0 && dataList.size() != 0 ? (HallItemModel) dataList.get(position) : null;
        } else {
            return null;
        }
    }

    public void bindItem(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == 3) {
            return;
        }

        List dataList = getData();
        // The holder receives the data index, not the adapter position.
        position = toDataPosition(position);
        Object model = dataList != null && dataList.size() != 0 ? dataList.get(position) : null;
        holder.bindData(model, position);
    }

    public int toDataPosition(int position) {
        if (null != headerView) {
            return position - 1;
        }

        return position;
    }

    @Override
    public int getItemCount() {
        List dataList = getData();
        int size = dataList == null ? 0 : dataList.size();

        // The header adds one row: 5 items with a banner give a count of 6.
        if (null != headerView) {
            size += 1;
        }

        return size;
    }

    private static class HeaderViewHolder extends ItemViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object model, int position) {
        }
    }


}
