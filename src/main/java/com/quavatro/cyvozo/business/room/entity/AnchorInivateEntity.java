/*
 * BaseModel whose data holds an int invite_user_batch_switch and a list of entries. Each entry
 * pairs a UserModel with an int online value and a boolean isCheck.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class AnchorInivateEntity extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public int invite_user_batch_switch;
        public List<UserListBean> user_list;

        public static class UserListBean {

            public UserModel user_info;
            public int online;
            public boolean isCheck;
        }
    }
}
