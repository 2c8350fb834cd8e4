/*
 * Response model for the phone-change eligibility check. It adds a country code and a phone number
 * to the shared base model, and it declares the response codes it is checked against.
 */
package com.quavatro.cyvozo.business.user.account.phone.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 可以修改手机号验证返回信息
 */

public class CanUpdatePhoneModel extends BaseModel{

    /** session校验错误 */
    public static final int REBIND_SESSION_ERROR = 604;

    /** 最近已修改过手机 */
    public static final int REBIND_NEAR_ERROR = 300006;

    /** 该账号未绑定该手机 */
    public static final int REBIND_NOT_BINDED_PHONE_ERROR = 100008;

    public String country_code;

    public String phone;

}
