package com.cyvozo.gift.giftwall.factory.giftwall.event;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 直播间礼物页面数据刷新事件
 */
public class RoomGiftWallDataRefreshEvent extends BaseModel {
}
