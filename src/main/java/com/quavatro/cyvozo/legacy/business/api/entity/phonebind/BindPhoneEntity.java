/*
 * Holds the server's phone-binding state: the phone number, whether it is bound, its source, its
 * country code and an int flag for whether it can be changed.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.phonebind;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 绑定手机状态EntityModel
 *
 */
public class BindPhoneEntity extends BaseModel {

    public static final String TYPE_VERIFY = "verify";
    public static final String TYPE_BIND = "bind";

    public String phone; // 手机号
    public boolean bind;
    public String source;
    public String country_code;
    public int can_update; // 是否可修改

}
