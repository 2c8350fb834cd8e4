package com.quavatro.cyvozo.business.login.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to a verify code request (text or voice): the request id the code is checked under,
 * and whether the number is already bound to another account.
 */
public class PhoneVoiceCodeModel extends BaseModel {
    public String request_id;
    public boolean bind;
}
