/*
 * Response model listing users, each Data entry pairing a UserModel with a relation string; Data
 * is static, so entries exist without an outer instance.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicUserInfoEntity extends BaseModel {

    public ArrayList<Data> infos;

    public static final class Data implements Serializable {
        public String relation;
        public UserModel user;
    }
}
