/*
 * Response wrapper for one room's participants: the live room, the guest and gold_master users,
 * and a remaining time held as a long rather than an int.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class EdenRoomUsersModel extends BaseModel implements ProguardKeep {

    public EdenRoomUsers data;

    public static class EdenRoomUsers implements ProguardKeep {
        public LiveModel live;
        public UserModel guest;
        public UserModel gold_master;
        public long remain_time;
    }
}
