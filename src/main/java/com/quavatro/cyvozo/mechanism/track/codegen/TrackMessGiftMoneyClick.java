package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  心意币提示点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_gift_money_click",realTime = true)
public class TrackMessGiftMoneyClick implements ProguardKeep {
}
