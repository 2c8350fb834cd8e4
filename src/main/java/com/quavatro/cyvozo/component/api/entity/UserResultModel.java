/*
 * Wraps a UserModel reply and defines UN_INKE_VERIFY as 0 and INKE_VERIFY as 1.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserResultModel extends BaseModel {
    public static final int UN_INKE_VERIFY = 0;
    public static final int INKE_VERIFY = 1;

    public UserModel user;
}
