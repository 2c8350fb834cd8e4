package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门登录
 Title：热门登录点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_login_click", realTime = true)
public class TrackHallLoginClick implements ProguardKeep {

    /**
    * 来源（表情：emo,弹窗：pop,点击：click）
    */
    public String source = "";
}
