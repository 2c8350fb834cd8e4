/*
 * Response model for a privilege query. Its data list holds entries that each nest privilege_info,
 * then level_privilege_show, then next_level_privilege. The nested classes are non-static inner
 * classes, so each instance is tied to an instance of the enclosing class.
 */
package com.quavatro.cyvozo.business.me.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 用户特权信息列表
 */
public class UserPriDataResultModel extends BaseModel{
    private static final long serialVersionUID = 1L;

    public ArrayList<UserPriResultModel> data;

    public class UserPriResultModel extends BaseModel {
        private static final long serialVersionUID = 1L;

        public PriInfo privilege_info;

        public class PriInfo extends BaseModel {

            public LevelInfo level_privilege_show;
            public class LevelInfo extends BaseModel {
                public int next_level_privilege;
            }
        }
    }
}
