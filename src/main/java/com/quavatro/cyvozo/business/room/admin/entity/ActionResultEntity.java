/*
 * Response model for an admin action result, whose data groups user lists for kicked,
 * chat-forbidden, manager and helper users.
 */
package com.quavatro.cyvozo.business.room.admin.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ActionResultEntity extends BaseModel {

    public UserData data;

    public static class UserData implements ProguardKeep {

        public UserListEntity kicks;
        public UserListEntity forbids;
        public UserListEntity managers;
        public UserListEntity helpers;
    }

    public static class UserListEntity implements ProguardKeep {

        public List<UserEntity> users;

        public int len;
        public int total;
    }

    /**
     * UserEntity adds set_time, a long, to the fields inherited from UserModel.
     */
    public static class UserEntity extends UserModel implements ProguardKeep {

        public long set_time;

    }
}
