/*
 * Response model whose data list holds greet states, each pairing an int uid with an int is_greet.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class UserGreetStateModel extends BaseModel {
    public static class UserGreetStateDataEntity extends BaseModel{
        public int uid;
        public int is_greet;
    }

    public List<UserGreetStateDataEntity> data;

}
