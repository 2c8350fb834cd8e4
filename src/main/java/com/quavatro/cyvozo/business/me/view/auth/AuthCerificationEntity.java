/*
 * Model extending BaseModel that holds two integer switch fields, cert_switch and tx_switch.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 *
 * 认证开关
 */
public class AuthCerificationEntity extends BaseModel{

   public int cert_switch;

   public int tx_switch;
}
