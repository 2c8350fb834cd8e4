package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

/**
 * Callbacks from the gift pages up to the host. Items report taps, and the host decides the new
 * selection.
 */
public interface GiftItemStateCallBack {
    /**
     * 选择礼物
     *
     * @param model
     * @param selected
     */
    void onChooseGift(GiftModel model, boolean selected);

    /**
     * 当前页面被选中
     *
     * @param preSelectPage 上一个页面
     * @param newSelectPage 当前选中页面
     */
    void onPageSelected(int preSelectPage, int newSelectPage);

    /**
     * 购买推荐的的首充
     *
     * @param giftId
     * @param accessType
     */
    void onFirstChargeSelected(String giftId, int accessType);
}
