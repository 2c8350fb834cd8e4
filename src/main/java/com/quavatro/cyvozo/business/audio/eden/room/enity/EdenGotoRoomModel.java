/*
 * Server response wrapper whose data holds a countdown, guest and user ids, the target live room,
 * a pre-cost value and an int money_not_enough field.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 蜜月房间跳转中控台 数据
 */

public class EdenGotoRoomModel extends BaseModel implements ProguardKeep {

    public EdenGotoRoomData data;

    public static class EdenGotoRoomData implements ProguardKeep {
        public int count_down;
        public int guest_uid;
        public LiveModel live;
        public int uid;
        public int pre_cost;
        public int money_not_enough;
    }


}
