/*
 * Carries the "reward_gift_money_show" visit event, sent with realTime on. It holds only the task
 * id, which defaults to the empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="reward_gift_money_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackRewardGiftMoneyShow implements ProguardKeep {

    /**
    任务id
    */
    public String task_id = "";
}
