/*
 * Parsed certificate reply; data holds the string the presenter passes to authorization.
 */
package com.quavatro.cyvozo.business.alipay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AliPayInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int ret;
    public String data;
}
