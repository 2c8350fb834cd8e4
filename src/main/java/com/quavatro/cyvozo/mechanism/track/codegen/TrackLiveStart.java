/*
 * Payload for the live_start Action event, with basic true, holding nine string keys about the
 * room being opened.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 参数
 enter：直播间可进入人数
 title：直播间标题
 close：关闭方式
 live_type：直播类型
 live_id：当前详情直播间的直播ID
 is_loc：是否为本地img
 is_share：是否有分享按钮
 is_secret：是否为私密直播
 url：背景url
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "live_start",
        realTime = false)
public class TrackLiveStart implements ProguardKeep {


    /**
     * Counts go in as text, for example "100".
     */
    public String enter = "";

    public String title = "";

    public String close = "";

    public String live_type = "";

    public String live_id = "";

    /**
     * The is_ flags are strings, so callers choose how true and false are written.
     */
    public String is_loc = "";

    public String is_share = "";

    public String is_secret = "";

    public String url = "";
}
