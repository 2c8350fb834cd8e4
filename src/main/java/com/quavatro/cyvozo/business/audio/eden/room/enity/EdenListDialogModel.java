/*
 * Response wrapper for the list dialog. data groups three lists with shared pricing, rule and
 * maximum-count fields. UserItemData and RoomListData are the item types the list-change models
 * reuse.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class EdenListDialogModel extends BaseModel implements ProguardKeep {

    public EdenListDialogData data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing EdenListDialogModel.
     */
    public class EdenListDialogData extends BaseModel implements ProguardKeep {
        public List<UserItemData> invite_me_list;  //正在邀请我的用户
        public List<UserItemData> guest_list; //正在邀请的用户
        public List<RoomListData> honey_room_list;//正在蜜月的房间列表
        public int pre_cost;
        public String rule_address;

        public int honey_max_count;

        public String price_content;
    }

    public static class UserItemData extends BaseModel implements ProguardKeep {

        public UserModel user_model;

        public int pre_cost;
        public int to_uid;
        public int invite_state;
    }


    public static class RoomListData extends BaseModel implements ProguardKeep {

        public LiveModel live;
        public UserModel guest;
        public int pre_cost;
        public int remain_time;
        public UserModel gold_master;

        /**
         * Sets only remain_time; every other field stays null or zero.
         */
        public RoomListData(int remain) {
            remain_time = remain;
        }
    }

}
