package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = true, eventName = "share_action", realTime = false)
public class TrackShareAction implements ProguardKeep {
    /**
     * Every field is a String, even timestamp, so callers must format numbers and times as text
     * before assigning them.
     */
    public String type = ""; //动作类型（分享入口，邀请入口）
    public String stage = ""; //操作内容（朋友圈，微信，qq，微博）
    public String obj_id = ""; //要分享的直播id
    public String obj_uid = ""; //要分享的uid
    public String role = ""; //分享内容角色（站播、观众或达人）
    public String platform = ""; //平台，android
    /**
     * method names the concrete share channel. It is kept alongside stage, so the two may carry
     * overlapping values.
     */
    public String method = ""; //以上封装为具体通道，枚举值为weixin: 微信好友 weixincircle： 微信朋友圈 qq qqzone: qq空间 weibo sms:短信 copy:复制链接
    /**
     * This field is a String, not a long. Its unit and format are whatever the caller writes.
     */
    public String timestamp = ""; //时间戳
    public String user_status = ""; //用户状态：（游客、登录用户）
}
