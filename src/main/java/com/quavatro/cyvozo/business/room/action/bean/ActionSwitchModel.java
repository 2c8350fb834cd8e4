/*
 * Response model for the action switch request sent by ActionSwitchManager, whose data carries a
 * single integer status.
 */
package com.quavatro.cyvozo.business.room.action.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ActionSwitchModel extends BaseModel implements ProguardKeep {
    public ActionSwitchData data;

    public static class ActionSwitchData implements ProguardKeep {
        public int status;
    }
}
