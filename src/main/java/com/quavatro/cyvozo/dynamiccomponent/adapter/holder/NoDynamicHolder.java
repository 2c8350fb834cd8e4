/*
 * Holds a static empty-state header inflated from its own layout, which does not change per entry.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

public class NoDynamicHolder extends ItemViewHolder<DynamicMessageEntity> {

    public NoDynamicHolder(LayoutInflater inflate, ViewGroup parent) {
        super(inflate.inflate(R.layout.component_head_no_dynamic_layout, parent, false));
    }

    /**
     * Binding does nothing; both the data and the position are ignored.
     */
    @Override
    public void bindData(DynamicMessageEntity data, int position) {

    }

}
