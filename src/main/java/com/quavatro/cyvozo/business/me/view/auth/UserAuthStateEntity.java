/*
 * Response model for an authentication-status query; its nested data object carries the user id
 * and the certification status code.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 查询认证状态实体类
 */

public class UserAuthStateEntity extends BaseModel {

    public UserAuthStateEntityData data;

    public static class UserAuthStateEntityData extends BaseModel {
        public int uid;
        public int cert_status;// 认证状态

    }
}
