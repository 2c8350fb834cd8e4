/*
 * Response model that carries one UserAccountInOutModel in the field inout.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserAccountInOutResultModel extends BaseModel{
    private static final long serialVersionUID = 1L;

    public UserAccountInOutModel inout;
}
