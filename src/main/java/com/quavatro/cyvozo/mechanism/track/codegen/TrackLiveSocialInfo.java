/*
 * Payload for the live_social_info event, logged as Visit rather than Click, with obj_id as its
 * single key.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/*直播-点击个人信息 参数：
obj_id：点击头像，就是head，点击昵称，就是nick，其他则是用户的id。
*/

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_social_info",
        realTime = false)
public class TrackLiveSocialInfo implements ProguardKeep {
    /**
     * One string covers both fixed words (head, nick) and user ids, so readers of the value tell
     * them apart by its content.
     */
    public String obj_id = "";
}
