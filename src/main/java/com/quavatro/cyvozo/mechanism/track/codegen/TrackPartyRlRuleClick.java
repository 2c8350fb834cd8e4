/*
 * Event "party_rl_rule_click" logged as LogType.Click with realTime true, carrying only live_id,
 * which defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_rl_rule_click",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackPartyRlRuleClick implements ProguardKeep {
    public String live_id = "";
}
