/*
 * Maps gift models to ItemData entries whose view type selects the holder in
 * GiftWallRecyclerAdapter.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.ArrayList;
import java.util.List;

public class GiftItemConverter {
    //用于生成不同类型的holder
    public static ItemData toItemModel(GiftModel model) {

        if (model == null) {
            return null;
        }

        // Later checks override earlier ones, so the order of precedence is first_charge (7),
        // gift_type 4 (5), a non-empty h5_banner_url (6), bag_item (3), then 1. For example, a bag
        // item with gift_type 4 becomes 5.
        int type;

        if (model.bag_item != null) {
            type = 3;
        } else {
            type = 1;
        }

        if (model.bag_item != null) {
            type = 3;
        }

        if (model.gift_type == 4) {
            type = 5;
        } else {
            if (!TextUtils.isEmpty(model.h5_banner_url)) {
                type = 6;
            }
        }

        if (model.first_charge) {
            type = 7;
        }

        return new ItemData(type, model);
    }


    public static ArrayList<ItemData> toItemModels(List<GiftModel> giftModelList) {
        ArrayList<ItemData> items = new ArrayList<>();

        // A null model adds a null entry, and the list itself must not be null.
        for (GiftModel model : giftModelList) {
            items.add(toItemModel(model));
        }

        return items;

    }

}
