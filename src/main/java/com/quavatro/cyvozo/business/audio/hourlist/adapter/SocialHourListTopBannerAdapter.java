/*
 * Feeds a RecyclerView banner that appears endless. It reports Integer.MAX_VALUE items whenever
 * data exists and maps each adapter position back onto the real list by modulo. Each item's type
 * selects one of two layouts. BannerViewHolder fills up to three icon slots from the item's icon
 * list. setData replaces the list only when the new list is non-empty.
 */
package com.quavatro.cyvozo.business.audio.hourlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListBannerItem;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class SocialHourListTopBannerAdapter extends BaseRecyclerAdapter {
    /**
     * Owned by the adapter and replaced in place by setData. getData returns this same list, not a
     * copy.
     */
    private List<SocialHourListBannerItem> items = new ArrayList();
    private Context context;

    public SocialHourListTopBannerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ItemViewHolder) holder, position);
    }

    /**
     * A null or empty list is ignored, so the banner keeps showing the previous data instead of
     * going blank. A non-empty list replaces the old items completely.
     */
    @Override
    public void setData(List itemList) {
        if (!CollectionUtils.isEmpty(itemList)) {
            this.items.clear();
            this.items.addAll(itemList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 uses the top-three layout, and any other type uses the star layout. Both layouts
        // share BannerViewHolder, so each must contain the three icon ids it looks up.
        if (viewType == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_social_hour_list_rank_top_three_view, parent, false);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_social_hour_list_rank_top_three_star_view, parent, false);
        }

        return new SocialHourListTopBannerAdapter.BannerViewHolder(this.context, view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindData(this.getItemAt(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Called only with data: getItemCount is 0 without it, so getItemAt is never null here.
        return this.getItemAt(position).getType();
    }

    /**
     * Wraps the position onto the data. For example, with 3 items, position 7 gives 7 % 3 = 1, the
     * second item. Returns null when there is no data.
     */
    public SocialHourListBannerItem getItemAt(int position) {
        List<SocialHourListBannerItem> items = this.getData();
        return CollectionUtils.isEmpty(items) ? null : items.get(position % items.size());
    }

    @Override
    public List<SocialHourListBannerItem> getData() {
        return this.items;
    }

    // endless banner: positions wrap around the data in getItemAt
    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(this.getData()) ? 0 : Integer.MAX_VALUE;
    }

    public static class BannerViewHolder extends ItemViewHolder<SocialHourListBannerItem> {
        private SimpleDraweeView topOneIcon;
        private SimpleDraweeView topTwoIcon;
        private SimpleDraweeView topThreeIcon;

        public BannerViewHolder(Context context, View itemView) {
            super(itemView);
            this.topOneIcon = (SimpleDraweeView)itemView.findViewById(R.id.social_hour_list_top_one_icon);
            this.topTwoIcon = (SimpleDraweeView)itemView.findViewById(R.id.social_hour_list_top_two_icon);
            this.topThreeIcon = (SimpleDraweeView)itemView.findViewById(R.id.social_hour_list_top_three_icon);
        }

        @Override
        public void bindData(SocialHourListBannerItem data, int position) {
            // With a null icon list nothing is loaded, so a recycled holder keeps the images from
            // its previous item.
            List<String> iconList = data.icons;
            if (iconList == null) {
                return;
            }

            // Slots beyond the list's size stay null, yet the loader is still called for each of
            // the three views. For example, a 2-icon list passes a null URL for the third slot.
            String firstIcon = null;
            if (iconList.size() > 0) {
                firstIcon = iconList.get(0);
            }

            String secondIcon = null;
            if (iconList.size() > 1) {
                secondIcon = iconList.get(1);
            }

            String thirdIcon = null;
            if (iconList.size() > 2) {
                thirdIcon = iconList.get(2);
            }

            ImageLoader2.loadImage(firstIcon, this.topOneIcon, R.drawable.zz, 20, 20);
            ImageLoader2.loadImage(secondIcon, this.topTwoIcon, R.drawable.zz, 20, 20);
            ImageLoader2.loadImage(thirdIcon, this.topThreeIcon, R.drawable.zz, 20, 20);
        }
    }
}
