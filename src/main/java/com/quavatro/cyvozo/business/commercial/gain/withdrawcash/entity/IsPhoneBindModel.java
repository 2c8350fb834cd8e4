/*
 * Reply model holding one boolean, which is false by default until set from a reply.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 是否已经绑定手机
 */
public class IsPhoneBindModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public boolean bind; // 手机号是否已经绑定
}
