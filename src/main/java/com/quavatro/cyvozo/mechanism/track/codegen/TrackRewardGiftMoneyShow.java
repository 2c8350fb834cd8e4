package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event "reward_gift_money_show", keyed by the same task id as its open event.
 */
@TrackEvent(
        changeView="reward_gift_money_show",
        hostHeadVisible = LogType.Visit,
        titleText = false,
        announcementView = true)
public class TrackRewardGiftMoneyShow implements ProguardKeep {

    /**
    任务id
    */
    public String task_id = "";
}
