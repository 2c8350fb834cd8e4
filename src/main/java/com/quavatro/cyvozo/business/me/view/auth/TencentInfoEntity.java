/*
 * Model for the ticket reply of getTencentInfo, holding an order number, a signature, a random
 * string and a version.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 
 * 企鹅身份api
 */
public class TencentInfoEntity extends BaseModel{

    public String orderNo;//订单号
    public String sign;//签名

    public String nonceRandom;//随机字符串
    public String version;//版本
}
