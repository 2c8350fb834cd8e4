/*
 * Reports greet_gift_pay_remind_show in realTime with the same single is_remind string as the
 * click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 展示礼物提示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "greet_gift_pay_remind_show", realTime = true)
public class TrackGreetGiftPayRemindShow implements ProguardKeep {
    public String is_remind = "";//1 开启 0 关闭
}
