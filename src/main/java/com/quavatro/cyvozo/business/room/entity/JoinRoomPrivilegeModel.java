package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Answer of the batch privilege request made on joining a room (LiveNetManager.joinRoomPrivilege):
 * one entry per user asked for, with that user's privileges in the room.
 */
public class JoinRoomPrivilegeModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private PrivilegeModel privilege_info;

        public int getUid() {
            return uid;
        }

        public PrivilegeModel getPrivilege_info() {
            return privilege_info;
        }
    }
}
