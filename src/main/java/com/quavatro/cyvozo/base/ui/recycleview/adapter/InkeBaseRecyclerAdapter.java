/*
 * Adapter whose rows are ItemData wrappers: each row's view type comes from its wrapper, and
 * binding passes the wrapped object to the holder's bindData. A null or empty list, a position
 * past the end, or a null entry gives view type 0 and skips binding instead of throwing.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

import java.util.List;

public class InkeBaseRecyclerAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because the base onCreateViewHolder only returns ItemViewHolder
        // instances.
        bindItem((ItemViewHolder) holder, i);
    }

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }

    public void bindItem(ItemViewHolder vh, int position) {
        List<ItemData> datalist = getData();
        if (null == datalist || datalist.size() == 0 || position > datalist.size() - 1) {
            return;
        }

        ItemData data = datalist.get(position);

        if (data == null) {

            return;
        }

        vh.bindData(data.getData(), position);
    }

    @Override
    public int getItemViewType(int position) {
        List<ItemData> datalist = getData();
        if (null == datalist || datalist.size() == 0 || position > datalist.size() - 1) {
            return 0;
        }

        ItemData data = datalist.get(position);

        if (data == null) {

            return 0;
        }
        // A loading row added by LoadMoreHelper returns Integer.MAX_VALUE here, which routes it to
        // LoadingViewHolder.
        return data.getViewType();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int type) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemCount() {
        return getData() == null ? 0 : getData().size();
    }
}
