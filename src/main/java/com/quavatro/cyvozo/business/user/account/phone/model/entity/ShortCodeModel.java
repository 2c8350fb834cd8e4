/*
 * Response model for a verification-code request, carrying the returned request id.
 */
package com.quavatro.cyvozo.business.user.account.phone.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 短信验证码请求返回信息
 */

public class ShortCodeModel extends BaseModel{

    public String request_id;

}
