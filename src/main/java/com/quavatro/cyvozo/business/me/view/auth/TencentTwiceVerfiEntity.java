/*
 * Result model for the second verification POST, wrapping a data object that declares no fields.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 
 * 企鹅二次验证结果
 */
public class TencentTwiceVerfiEntity extends BaseModel{


   public TencentTwiceVerfiData data;

    public static class TencentTwiceVerfiData extends BaseModel {

    }
}
