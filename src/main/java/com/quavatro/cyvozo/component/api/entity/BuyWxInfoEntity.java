/*
 * Holds one data block of display strings for a buyer card: long notes, an account id, short
 * notes, a title and a background image.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 微信数据
 */

public class BuyWxInfoEntity extends BaseModel implements ProguardKeep {

    public Data data;

    public static class Data implements ProguardKeep {
        public String tips;//买手的备注长文
        public String wechat_id;//买手的微信号
        public String secret_key;//买手的备注短文

        public String title;//买手的购买标题(票数定制卡)
        public String bg_img;//背景拉伸卡通图形
    }
}
