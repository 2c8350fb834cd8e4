/*
 * Declares the non-basic login_preview_click Click event, not real-time, carrying the live and
 * host ids, the shared session token and the user's group.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位预览页面的点击交互
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_preview_click", realTime = false)
public class TrackLoginPreviewClick implements ProguardKeep {
    public String live_id = ""; //直播id
    public String live_uid = ""; //主播uid
    public String token = ""; //用于全链路生成，由44埋点传入的token，所有同一次session共享该token，由客户端生成
    public String group = ""; //组别，1或2的用户
}
