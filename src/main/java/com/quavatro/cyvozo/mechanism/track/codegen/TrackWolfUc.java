package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is a Visit event. Both fields carry numeric codes as strings.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "wolf_uc", realTime = false)
public class TrackWolfUc implements ProguardKeep {
    //个人主页
    public String enter = ""; // 入口 1 座位上  2直播间聊天上面 3访问详情 4直播间个人信息 5 房间列表
    /**
     * The codes are 1 for wolf, 2 for villager and 3 for seer. Unset is "".
     */
    public String type = ""; //身份 1 狼人 2村民(平民) 3预言家
}
