/*
 * Response wrapper holding three int status values, honey_switch, play and invite, with a toString
 * for logging.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 浮窗数据
 */

public class EdenPendantStatusModel extends BaseModel implements ProguardKeep {

    public EdenPendantStatusData data;

    @Override
    public String toString() {
        // Values are joined without separators; for example, 1, 0 and 2 give "honey_switch:
        // 1invite: 0play: 2".
        if (data != null) {
            return "honey_switch: " + data.honey_switch + "invite: " + data.invite + "play: " + data.play;
        }
        return "data is null ";
    }

    public class EdenPendantStatusData extends BaseModel implements ProguardKeep {
        public int honey_switch;
        public int play;
        public int invite;

    }


}
