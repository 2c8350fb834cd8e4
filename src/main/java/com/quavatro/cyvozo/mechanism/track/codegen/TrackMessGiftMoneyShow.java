package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  心意币提示曝光
@TrackEvent(hostHeadVisible = LogType.Visit,titleText = false,changeView = "mess_gift_money_show",announcementView = true)
public class TrackMessGiftMoneyShow implements ProguardKeep {
}
