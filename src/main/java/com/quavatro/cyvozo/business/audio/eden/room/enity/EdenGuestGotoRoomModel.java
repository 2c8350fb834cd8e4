/*
 * Response wrapper whose data carries a pre-cost, a remaining time, the target live room and two
 * users, guest and gold_master. Its inner data class also extends BaseModel.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 蜜月房间跳转 嘉宾首页 数据
 */

public class EdenGuestGotoRoomModel extends BaseModel implements ProguardKeep {

    public EdenGuestGotoRoomData data;

    public static class EdenGuestGotoRoomData extends BaseModel implements ProguardKeep {
        public int pre_cost;
        public int remain_time;
        public UserModel gold_master;
        public LiveModel live;
        public UserModel guest;
    }


}
