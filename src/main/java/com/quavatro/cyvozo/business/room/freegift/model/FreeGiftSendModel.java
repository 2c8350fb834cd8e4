/*
 * Response model for sending a free gift: data carries a button status, gift id, count and a text
 * to display.
 */
package com.quavatro.cyvozo.business.room.freegift.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FreeGiftSendModel extends BaseModel {

    public FreeGiftSendEntity data;

    public static class FreeGiftSendEntity implements ProguardKeep {

        public int icon_status; // 礼物按钮状态
        public int gift_id; // 礼物id
        public int num; // 礼物数量
        public String toast_text; // 显示文案
    }
}
