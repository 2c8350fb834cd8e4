/*
 * RecyclerView adapter for one wall page. It sizes every cell from GiftWallSettings times the
 * item's rates and picks a holder from the item kind. Binding casts each data entry to
 * PackersModel, so the data list must hold only PackersModel objects. When a view detaches, the
 * detach hook routes back to the base adapter's own handling.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.countdown.CountdownManager;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder.EntrancePackerViewHolder;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder.GiftPackerViewHolder;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder.PackerItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

public class PackersWallAdapter extends BaseRecyclerAdapter {
    /**
     * Supplies minSize, used for cell heights, and maxSize, used for cell widths.
     */
    private GiftWallSettings sizeConfig;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder,position);
    }

    /**
     * Routes through recycleItem, which calls the base implementation, so the base adapter's
     * detach handling still runs.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        recycleItem((ItemViewHolder)holder);
    }

    public PackersWallAdapter(Context context,GiftWallSettings sizeConfig) {
        super(context);
        this.sizeConfig = sizeConfig;
    }

    // 1: gift item, 2: packer item, 3: entrance item
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        switch (viewType){
            case 1:
                holder = new GiftPackerViewHolder(mInflater.inflate(GiftPackerViewHolder.LAYOUT_ID, parent, false));
                break;
            case 2:
                holder = new PackerItemViewHolder(mInflater.inflate(PackerItemViewHolder.LAYOUT_ID, parent, false));
                break;
            case 3:
                holder = new EntrancePackerViewHolder(mInflater.inflate(EntrancePackerViewHolder.LAYOUT_ID, parent, false));
                break;
            default:
                holder = new PackerItemViewHolder(mInflater.inflate(PackerItemViewHolder.LAYOUT_ID, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if(CollectionUtils.isEmpty(getData()) || getData().get(position) == null){
            return super.getItemViewType(position);
        }
        PackersModel model = (PackersModel) getData().get(position);
        if(model.getGiftModel() != null){
            return 1;
        }else if(model.getEntranceModel() != null){
            return 3;
        }
        return 2;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        PackersModel packersModel = (PackersModel) getData().get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The height scales from minSize and the width from maxSize, and the int casts drop
        // fractions; for example, 0.3 × 250 = 75.0 gives 75 px.
        layoutParams.height = (int) (sizeConfig.minSize * packersModel.getHeightRate());
        layoutParams.width = (int) (sizeConfig.maxSize * packersModel.getWidthRate());
        holder.itemView.setLayoutParams(layoutParams);
        holder.bindData((getData()==null||getData().size()==0) ? null : getData().get(position), position);
    }

    public void recycleItem(ItemViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    /**
     * Only cancels the countdown registered under the key gift_item. The page view calls it when
     * it leaves the window.
     */
    public void reportItemShow() {
        CountdownManager.getInstance().cancelCountdown("gift_item");
    }
}
