/*
 * Response model for the browse history, in which data holds one entry per visit. The list and its
 * entries are Serializable, so a whole list can be passed through intent and Bundle extras to the
 * browse page.
 */
package com.quavatro.cyvozo.business.recent.browse.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBrowserListEntity extends BaseModel implements Serializable {
    public ArrayList<UserBrowserEntity> data;

    public static class UserBrowserEntity implements ProguardKeep, Serializable {
        public String live_id;
        public String relation;//关注关系
        public UserModel user;
        public long timel;
        public String target_relation;//另一个人的关注关系
    }
}
