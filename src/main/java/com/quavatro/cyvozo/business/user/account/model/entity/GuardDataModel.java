/*
 * Response wrapper whose data field carries a GuardModel.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 个人中心守护数据
 */
public class GuardDataModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public GuardModel data;
}
