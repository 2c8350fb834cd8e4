package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 运营触发区-守护运营广播相关-守护运营广播出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "guard_busi", realTime = false)
public class TrackGuardBusi implements ProguardKeep {

    /**
    * 进入方式（接受邀请 ：invite；其他：other）
    */
    public String enter = "";

    /**
    * 直播类型（视频：v；音频 ：a）
    */
    public String live_type = "";
}
