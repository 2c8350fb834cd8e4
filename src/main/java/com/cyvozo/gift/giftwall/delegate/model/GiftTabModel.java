/*
 * Describes one gift wall tab: its name, icons, type, new marker and gift list, plus helpers for
 * its type and gift indexes.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class GiftTabModel implements Serializable {

    public String tab_name;

    public int tab_icon;

    public int tab_icon_unselected;

    public int type;

    public int has_new;

    public List<GiftModel> gifts;

    /**
     * 背包分类
     * type = 1
     */
    public boolean isPackerType() {
        // BottomContainer.bindTabs uses this to build a packers bar instead of a gift bar for the
        // tab.
        return type == 1;
    }

    /**
     * Stamps the given index into tab_index of each non-null gift; a null or empty list leaves
     * nothing to do.
     */
    public void setGiftTabIndex(int index) {
        if (CollectionUtils.isEmpty(gifts)) {
            return;
        }

        int size = gifts.size();

        for (int i = 0; i < size; i++) {
            GiftModel model = gifts.get(i);

            if (model != null) {
                model.tab_index = index;
            }
        }
    }
}
