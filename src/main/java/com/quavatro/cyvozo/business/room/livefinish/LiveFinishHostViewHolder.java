/*
 * Binds a live-finish host menu item, showing its name and its icon drawable resource. A click on
 * the item's container posts a CountHolder carrying the item id on the default EventBus, for
 * whatever subscriber handles that action.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.LiveFinishHostItem;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.CountHolder;

import de.greenrobot.event.EventBus;

public class LiveFinishHostViewHolder extends ItemViewHolder implements View.OnClickListener {

    private RelativeLayout container;
    private android.widget.ImageView iconView;
    private android.widget.TextView nameText;

    /**
     * Set by bindItem; onClick reads item_id from it, and a null value means nothing is posted.
     */
    private LiveFinishHostItem item;

    public LiveFinishHostViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {
        container = (RelativeLayout) findView(R.id.live_finish_host_item_container);
        container.setOnClickListener(this);

        nameText = (TextView) findView(R.id.item_name_txt);
        iconView = (ImageView) findView(R.id.item_img);
    }

    @Override
    public void bindData(Object data, int position) {
        final LiveFinishHostItem item = (LiveFinishHostItem) data;
        if (item != null) {
            bindItem(item);
        }
    }

    /**
     * Only adapter positions above 2, the fourth item onward, get a 30dp top margin on the icon;
     * the first three keep the margin from the layout.
     */
    protected void bindItem(LiveFinishHostItem item) {
        if (getAdapterPosition() > 2) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            param.setMargins(0, DensityUtils.dpToPx(AppContext.getApplication().getApplicationContext(), 30), 0, 0);
            iconView.setLayoutParams(param);
        }

        this.item = item;
        nameText.setText(item.item_name);
        iconView.setImageResource(item.item_img_id);
    }

    @Override
    public void onClick(View v) {
        // The null check makes a click that arrives before any bind do nothing.
        if (v == container && item != null) {
            EventBus.getDefault().post(new CountHolder(item.item_id));
        }
    }

}
