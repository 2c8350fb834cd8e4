/*
 * RecyclerView adapter for the hot-city grid, built on CommonSelectAdapter. Each item inflates
 * choice_area_hot_city_item into a HotCityViewHolder. The holder shows the city name and loads the
 * icon after HostResolver turns the stored path into a full address. It reports clicks through the
 * adapter's OnSelectItemListener with the bound model and the adapter position.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallHotCityModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class ChoiceHotCityAdapter extends CommonSelectAdapter<HallHotCityModel> {
    public ChoiceHotCityAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new HotCityViewHolder(this.mInflater.inflate(R.layout.choice_area_hot_city_item, parent, false));
    }

    private class HotCityViewHolder extends ItemViewHolder<HallHotCityModel> implements View.OnClickListener {
        private SimpleDraweeView iconView;
        private TextView areaNameView;
        private HallHotCityModel model;

        HotCityViewHolder(View itemView) {
            super(itemView);
            // With a null itemView, no child views are looked up and no click listener is
            // attached.
            if (itemView != null) {
                bindViews();
                itemView.setOnClickListener(this);
            }
        }

        private void bindViews() {
            this.iconView = (SimpleDraweeView) findView(R.id.sdv_icon);
            this.areaNameView = (TextView) findView(R.id.txt_area);
        }

        @Override
        public void bindData(HallHotCityModel data, int position) {
            if (data != null) {
                // The model is kept so that onClick reports the item most recently bound to this
                // recycled holder.
                this.model = data;

                this.areaNameView.setText(this.model.name);
                // A blank icon path makes no image request; otherwise the image is loaded with the
                // small-image cache.
                if (!StringUtils.isBlank(this.model.icon)) {
                    ImageLoader2.loadImage(this.iconView, ServiceLocator.getInstance()
                            .getService(HostResolver.class).resolveWs(this.model.icon), ImageRequest.CacheChoice.SMALL);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A click before any bind, or with no listener set, is ignored. getAdapterPosition can
            // be RecyclerView.NO_POSITION (-1) while the item is being removed.
            if (ChoiceHotCityAdapter.this.listener != null && this.model != null) {
                ChoiceHotCityAdapter.this.listener.onItemSelected(this.model, getAdapterPosition());
            }
        }
    }
}
