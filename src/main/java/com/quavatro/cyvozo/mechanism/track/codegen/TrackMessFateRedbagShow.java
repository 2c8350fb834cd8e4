/*
 * Visit event mess_fate_redbag_show, logged when the red-packet tip appears, with the target user
 * and the current room type.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  缘分红包tips显示
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_fate_redbag_show",realTime = false)
public class TrackMessFateRedbagShow implements ProguardKeep {
    /**
     * Both fields default to empty strings.
     */
    public String obj_uid = "";// 对象的uid
    public String type = "";// 当前房间类型
}
