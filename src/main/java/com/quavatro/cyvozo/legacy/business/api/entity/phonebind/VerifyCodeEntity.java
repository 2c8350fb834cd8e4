package com.quavatro.cyvozo.legacy.business.api.entity.phonebind;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 验证码获取EntityModel
 *
 */
public class VerifyCodeEntity extends BaseModel {

    // 验证码id
    public String sms_id;

}
