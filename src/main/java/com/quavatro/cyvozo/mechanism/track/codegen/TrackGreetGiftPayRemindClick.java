/*
 * Logs greet_gift_pay_remind_click as a realTime Visit event, not a Click, carrying one is_remind
 * flag string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户点击了礼物提示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "greet_gift_pay_remind_click", realTime = true)
public class TrackGreetGiftPayRemindClick implements ProguardKeep {
    public String is_remind = "";//1 开启 0 关闭
}
