package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  心意币提示曝光
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_gift_money_show",realTime = true)
public class TrackMessGiftMoneyShow implements ProguardKeep {
}
