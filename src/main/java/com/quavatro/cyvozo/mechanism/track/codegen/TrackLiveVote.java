/*
 * Declares the non-real-time live_vote Visit event for the vote control, carrying the tapped
 * target code, an activity id and the shown hint text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位点击投票控件
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_vote", realTime = false)
public class TrackLiveVote implements ProguardKeep {
    public String pos = ""; //点击哪一个对象 10029 投票 申请投票 10030 报名
    public String act_id = ""; //活动id
    public String hint = ""; //显示投票的文案
}
