package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门登录
 Title：热门登录点击
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_login_click", announcementView = true)
public class TrackHallLoginClick implements ProguardKeep {

    /**
    * 来源（表情：emo,弹窗：pop,点击：click）
    */
    public String source = "";
}
