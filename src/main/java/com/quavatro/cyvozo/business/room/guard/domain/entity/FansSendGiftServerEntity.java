/*
 * BaseModel envelope whose data reuses the fans gift model nested in HttpGiftSendModel from the
 * gift-sending module.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansSendGiftServerEntity extends BaseModel {
    public HttpGiftSendModel.FansGiftEntity data;
}
