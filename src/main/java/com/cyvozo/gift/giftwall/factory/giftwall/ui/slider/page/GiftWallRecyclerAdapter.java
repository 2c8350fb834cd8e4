/*
 * RecyclerView adapter for one gift page. It maps each ItemData view type to a holder class and
 * sizes each item view from the wall settings before the base adapter binds it. onBindViewHolder
 * is routed through bindItem so that the sizing runs ahead of the base binding. Item ids are
 * positions, which GiftWallPageView's setHasStableIds relies on.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item.FirstChargeViewHolder;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item.GiftNameFlipperHolder;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item.H5BannerViewHolder;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item.RedPkgHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

public class GiftWallRecyclerAdapter extends InkeBaseRecyclerAdapter {

    private GiftWallSettings wallModel;
    private Context context;


    public GiftWallRecyclerAdapter(Context context, GiftWallSettings wallModel) {
        super(context);
        this.context = context;
        this.wallModel = wallModel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        // Types come from GiftItemConverter: 7 is first charge, 6 is the H5 banner and 5 is
        // RedPkgHolder. Types 1 and 3, and any unknown type, share the name-flipper holder.
        switch (viewType) {
            case 1:
                holder = new GiftNameFlipperHolder(mInflater.inflate(GiftNameFlipperHolder.LAYOUT_ID, parent, false));
                break;
            case 3:
                holder = new GiftNameFlipperHolder(mInflater.inflate(GiftNameFlipperHolder.LAYOUT_ID, parent, false));
                break;
            case 7:
                holder = new FirstChargeViewHolder(mInflater.inflate(FirstChargeViewHolder.LAYOUT_ID, parent, false));
                break;
            case 6:
                holder = new H5BannerViewHolder(mInflater.inflate(H5BannerViewHolder.LAYOUT_ID, parent, false));
                break;
            case 5:
                holder = new RedPkgHolder(mInflater.inflate(RedPkgHolder.LAYOUT_ID, parent, false));
                break;

            default:
                holder = new GiftNameFlipperHolder(mInflater.inflate(GiftNameFlipperHolder.LAYOUT_ID, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, int position) {

        ItemData bindItem = (ItemData) getItem(position);

        // A null item or null model returns before both the sizing and the base binding, so the
        // holder keeps its previous content.
        if (bindItem == null) {
            return;
        }
        GiftModel mData = (GiftModel) bindItem.getData();

        if (mData == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Height scales minSize and width scales maxSize, each truncated to int. For example,
        // minSize 100 with heightRate 1.5 gives 150, and maxSize 80 with widthRate 0.5 gives 40.
        layoutParams.height = (int) (wallModel.minSize * mData.heightRate);
        layoutParams.width = (int) (wallModel.maxSize * mData.widthRate);
        holder.itemView.setLayoutParams(layoutParams);

        super.bindItem(holder, position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }
}
