/*
 * One weekly-guard task: a gift or public-chat action with lit and gray images and button texts, a
 * gold amount, a status code and a toast message supplied by the server.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.bean;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class WeekGuardTaskInfoEntity extends BaseModel {
    public static final int GIFT_NOT_ENABLE = 0;
    public static final int GIFT_ENABLE = 1;

    public static final int GIFT_TYPE_IS_GIFT = 0;
    public static final int GIFT_TYPE_PUBLIC_CHAT = 1;

    public String gift_desc;
    public int gift_id;
    public String gift_url_light;
    public String gift_url_gray;
    public int status;
    public int gold;
    public String button_text_light;
    public String button_text_gray;
    public int gift_type;

    public String toast; //服务器返回的toast文案提示
}
