/*
 * Response model that holds a nested instance of its own type and a string address for account
 * deactivation.
 */
package com.quavatro.cyvozo.business.user.account.phone.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 下线按钮配置信息
 */
public class DownLineConfigEntity extends BaseModel {

    public DownLineConfigEntity data;

    /**
     * 停用账号的地址
     */
    public String deactivate_account_url;

}
