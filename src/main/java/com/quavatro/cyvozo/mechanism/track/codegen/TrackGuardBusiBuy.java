package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 运营触发区-守护运营广播相关-守护运营广播点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "guard_busi_buy", realTime = false)
public class TrackGuardBusiBuy implements ProguardKeep {

    /**
    * 按钮（接受邀请 ：invite ；拒绝：refuse；关闭：close；领取按钮：examine）
    */
    public String button = "";
}
