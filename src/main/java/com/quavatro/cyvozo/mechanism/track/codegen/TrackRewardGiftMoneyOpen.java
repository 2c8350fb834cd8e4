package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "reward_gift_money_open" with realTime on, keyed by the task id.
 */
@TrackEvent(
        eventName="reward_gift_money_open",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackRewardGiftMoneyOpen implements ProguardKeep {

    /**
    任务id
    */
    public String task_id = "";
}
