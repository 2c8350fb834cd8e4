/*
 * Shows each popular city as a selectable button in the same item layout the all-cities list uses.
 * Holders come from the base adapter's inflater, and a tap marks the city selected and passes it,
 * with its position at that moment, to the base adapter's listener.
 */
package com.quavatro.cyvozo.business.choice.area.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.choice.area.entity.RecentBean;
import com.quavatro.cyvozo.business.select.region.city.view.CommonSelectAdapter;

/**
 * 热门
 */
public class RecentChoiceHotCityAdapter extends CommonSelectAdapter<RecentBean.HotBean> {

    public RecentChoiceHotCityAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new HotCityViewHolder(mInflater.inflate(R.layout.recent_choice_area_hot_city_item, parent, false));
    }

    private class HotCityViewHolder extends ItemViewHolder<RecentBean.HotBean> {

        private Button button;

        HotCityViewHolder(View itemView) {
            super(itemView);
            button = (Button) findView(R.id.recent_choice_area_btn);
        }

        @Override
        public void bindData(final RecentBean.HotBean item, int position) {
            if (item == null) {
                return;
            }

            // A null or empty name keeps whatever text the button already holds, which on a reused
            // holder is the earlier city's name.
            if (!TextUtils.isEmpty(item.getName())) {
                button.setText(item.getName());
            }

            // The selected state is written in both cases so a recycled button never carries
            // highlighting over from the city it showed before.
            if (item.isSelected()) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set; when one is, only this item is
                    // flagged selected here, and clearing any other city's flag is left to the
                    // listener.
                    if (listener != null) {
                        v.setSelected(true);
                        item.setSelected(true);
                        // The position is read when the tap happens, so it stays correct even if
                        // items moved after this holder was bound.
                        listener.onItemSelected(item, getAdapterPosition());
                    }
                }
            });
        }
    }
}
