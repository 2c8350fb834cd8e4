/*
 * Base response model carrying one fans gift entity as its data.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RoomBagGiftRefreshEvent extends BaseModel {
    public HttpGiftSendModel.FansGiftEntity data;
}
