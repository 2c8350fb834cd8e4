package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "party_rl_rule_click" logged as LogType.Click, with live_id as its only field.
 */
@TrackEvent(changeView = "party_rl_rule_click",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = true)
public class TrackPartyRlRuleClick implements ProguardKeep {
    public String live_id = "";
}
