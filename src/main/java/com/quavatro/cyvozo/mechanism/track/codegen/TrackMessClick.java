/*
 * Click event mess_click on a notification entry, recording the clicked object's type as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  通知消息入口点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_click",realTime = false)
public class TrackMessClick implements ProguardKeep {
    /**
     * Empty string until set.
     */
    public String type = "";// 点击对象的类型
}
