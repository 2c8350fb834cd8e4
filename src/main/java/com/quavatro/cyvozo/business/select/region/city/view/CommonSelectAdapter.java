/*
 * Base for RecyclerView adapters whose items report selection. getData from BaseRecyclerAdapter
 * supplies the list, and the item count and lookups accept a null list. Each bound holder receives
 * its list element through bindData. Subclasses create the holders and call
 * listener.onItemSelected when an item is picked.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.List;

public abstract class CommonSelectAdapter<FT> extends BaseRecyclerAdapter {
    protected int selectedPosition = -1;
    protected OnSelectItemListener listener;

    public interface OnSelectItemListener<FT> {
        void onItemSelected(FT ft, int i);
    }

    public CommonSelectAdapter(Context context) {
        super(context);
    }

    /**
     * The listener is raw, so item types are not checked, and receivers such as HotCityView and
     * CityChoiceAreaView use instanceof.
     */
    public void setSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        List<FT> list = getData();
        return list == null ? 0 : list.size();
    }

    /**
     * A negative position gives null, as does empty or null data.
     */
    @Override
    public FT getItem(int position) {
        if (position < 0) {
            return null;
        }
        List<FT> list = getData();
        return (list == null || list.size() == 0) ? null : list.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<FT> list = getData();
        // Nothing is bound when the list is null or empty.
        if (!CollectionUtils.isEmpty(list)) {
            holder.bindData(list.get(position), position);
        }
    }
}
