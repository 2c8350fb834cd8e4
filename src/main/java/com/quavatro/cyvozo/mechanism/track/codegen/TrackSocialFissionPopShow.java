package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 邀请新用户弹窗（pop：social/fission/invite/pop/show  show: 曝光   click: 点击）
 */

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_fission_pop_show",realTime = true)
public class TrackSocialFissionPopShow implements ProguardKeep {
    /**
     * 用户信息刷新完成后，根据邀请数量以及用户信息完整度决策（两个来源）
     */
    public String source="";
}
