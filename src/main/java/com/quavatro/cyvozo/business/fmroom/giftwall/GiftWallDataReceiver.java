/*
 * Receives the gift list that the controller loads for the gift wall.
 */
package com.quavatro.cyvozo.business.fmroom.giftwall;

import com.quavatro.cyvozo.business.fmroom.entity.FmGiftModel;

import java.util.List;

/**
 * 送礼界面，数据回调
 */
public interface GiftWallDataReceiver {
    public void setGiftWallData(List<FmGiftModel> gifts);
}
