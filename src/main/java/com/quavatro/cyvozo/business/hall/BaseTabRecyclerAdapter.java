/*
 * Base RecyclerView adapter in which subclasses only build holders. onCreateViewHolder goes
 * through createItemViewHolder, which calls newItemViewHolder and hands the current click listener
 * to the new holder. The listener is handed over at creation time, so setOnItemClick should be
 * called before holders are created; holders made earlier keep the listener they were given.
 */
package com.quavatro.cyvozo.business.hall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;

public abstract class BaseTabRecyclerAdapter extends RecyclerView.Adapter {

    protected LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }
    public BaseTabRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = newItemViewHolder(parent, viewType);
        // A null holder from the subclass is returned unchanged, without a listener.
        if (viewHolder != null) {
            viewHolder.setItemClickListener(itemClickListener);
        }
        return viewHolder;
    }

    /**
     * 由子类实现holder的生成方法
     */
    public abstract ItemViewHolder newItemViewHolder(ViewGroup viewGroup, int i);

}
