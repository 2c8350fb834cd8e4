package com.quavatro.cyvozo.legacy.business.api.entity.phonebind;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 检验验证码EntityModel
 *
 */
public class CheckVerifyCodeEntity extends BaseModel {

    // 绑定码
    public String token;
}
