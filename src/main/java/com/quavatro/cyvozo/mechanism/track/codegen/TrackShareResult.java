package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Here realTime is true, unlike the other share events in this package that set it to
 * false.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "share_result", realTime = true)
public class TrackShareResult implements ProguardKeep {

    /**
     * status takes only the literal strings ok or fail. errmsg should be left as "" when the
     * status is ok.
     */
    public String status = ""; //邀请、分享操作的成功或者失败，枚举值为：status=ok - 成功 status=fail - 失败
    public String errmsg = ""; //操作失败原因，成功为空：“app not installed ” – 用户未安装 “request reject” - 拒绝
    public String obj_id = ""; //直播id
    public String obj_uid = ""; //直播间主播uid
    public String platform = ""; //平台
    /**
     * This is a String timestamp, as in share_action. Its format is set by the caller.
     */
    public String timestamp = ""; //时间戳
}
