/*
 * Response model for free gift info: data carries one entity with gift id, count, an icon status
 * flag, a timer duration, tip text and a rank page URL.
 */
package com.quavatro.cyvozo.business.room.freegift.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FreeGiftInfoModel extends BaseModel {

    public FreeGiftInfoEntity data;

    public static class FreeGiftInfoEntity implements ProguardKeep {
        public int gift_id; // 送礼礼物ID
        public int num; // 赠送礼物的数量
        public int icon_status; // 免费礼物图标渲染状态标志
        public long timer_duration;
        public String receive_tips; // 免费礼物赠送提示
        public String gift_rank_url; // 礼物榜地址
    }

}
