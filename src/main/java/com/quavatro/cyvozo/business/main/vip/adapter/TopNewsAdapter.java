/*
 * Feeds headline items into a RecyclerView as a list twice as long as the data, so position p
 * shows item p modulo the data size; each row is a TopNewsViewHolder inflated from the headline
 * layout.
 */
package com.quavatro.cyvozo.business.main.vip.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.main.vip.adapter.holder.TopNewsViewHolder;

import java.util.List;

public class TopNewsAdapter extends BaseRecyclerAdapter {
    /**
     * 数据实际长度
     */
    private int dataSize;

    public TopNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int handleType) {
        return new TopNewsViewHolder(mInflater.inflate(R.layout.item_top_news_holder, parent, false));
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        dataSize = list.size();
    }

    @Override
    public int getItemCount() {
        if (dataSize == 0) {
            return 0;
        }
        //设置list的2倍，保证循环滚动
        return dataSize * 2;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        if (dataSize == 0) {
            return;
        }
        // Example: with 3 items, position 4 maps to item 1, and the holder receives the folded
        // index 1, not 4.
        TopNewsEntity.DataBean.ListBean data = (TopNewsEntity.DataBean.ListBean) getItem(position % dataSize);
        holder.bindData(data, position % dataSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }
}
