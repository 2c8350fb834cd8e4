package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位用户卡片的交互记录
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_user_card_click", realTime = false)
public class TrackLiveUserCardClick implements ProguardKeep {
    /**
     * All fields start as empty strings. The fields are ordered differently from the visit event,
     * but the codes are shared.
     */
    public String live_id = ""; //直播id
    public String obj_uid = ""; //点击哪一个对象 uid
    /**
     * Codes 10007, 10008 and 10011 are marked removed but still listed. Do not reuse these numbers
     * for new targets, or old and new clicks would be mixed together.
     */
    public String pos = ""; //点击哪一个对象 10001 关闭 10002 音量按钮 点击麦上用户 10007 私聊（已移除） 点击麦下用户 10008 私聊（已移除） 点击麦上用户头像 10009 @好友 点击麦下用户头像 10010 @好友 点击在线用户 10011 私聊（已移除） 点击在线用户头像 10012 @好友 点击在线用户标签 10013 点击用户徽章 10014 关闭禁言 10015 禁言用户 10016 房管 10017 取消房管 10018 踢出房间 10019 用户主页 10020 公屏信息 点击公聊屏用户头像 10021 @好友 点击用户公屏文字
}
