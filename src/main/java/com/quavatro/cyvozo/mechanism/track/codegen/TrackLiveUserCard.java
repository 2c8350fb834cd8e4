package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位用户页面访问
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_user_card", realTime = false)
public class TrackLiveUserCard implements ProguardKeep {
    /**
     * Every field defaults to an empty string, so an unset field is sent as empty rather than
     * null. The uid is kept as text, not a number.
     */
    public String obj_uid = ""; //点击哪一个对象 uid
    public String vip_type = ""; //1为官方现任member，0其他用户
    /**
     * The pos codes are strings such as "10019". They must match the code list in the comment,
     * because the same numbers are reused by the click event.
     */
    public String pos = ""; //点击哪一个对象 10002 音量按钮 10001 关闭 点击麦上用户 10007 私聊 点击麦下用户 10008 私聊 点击麦上用户头像 10009 @好友 点击麦下用户头像 10010 @好友 点击在线用户 10011 私聊 点击在线用户头像 10012 @好友 点击在线用户标签 10013 点击用户徽章 10014 关闭禁言 10015 禁言用户 10016 房管 10017 取消房管 10018 踢出房间 10019 用户主页 10020 公屏信息 点击公屏用户头像 10021 @好友 点击用户公屏文字
    public String live_id = ""; //直播流id
}
