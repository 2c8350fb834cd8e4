package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Action event "push_issue_result". It is the only event here with basic set to true, and it is
 * also immediate.
 */
@TrackEvent(logType = LogType.Action, realTime = true, eventName = "push_issue_result", basic = true)
public class TrackPushIssueResult implements ProguardKeep {

    public String result = "";
}
