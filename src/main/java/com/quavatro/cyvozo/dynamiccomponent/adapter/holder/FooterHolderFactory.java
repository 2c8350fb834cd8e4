package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicHotTopicEntity;

/**
 * The full-width row of a hot topic in the topic lists (item type 10002): its title and how many
 * take part, under the topic's feed cells.
 */
public final class FooterHolderFactory {

    private FooterHolderFactory() {
    }

    public static ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(0xFF333333);
        return new ItemViewHolder<Object>(row) {
            @Override
            public void bindData(Object data, int position) {
                if (data instanceof DynamicHotTopicEntity) {
                    DynamicHotTopicEntity topic = (DynamicHotTopicEntity) data;
                    row.setText("#" + topic.title + "#  " + topic.participants);
                }
            }
        };
    }
}
