package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event near_live_click. It repeats the per-card fields of the Info class in near_live_show,
 * plus city and source, as flat strings that default to empty.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_live_click", realTime = false)
public class TrackNearLiveClick implements ProguardKeep {
    public String tab_key = "";//非必填
    public String pos = "";//非必填
    public String live_uid = "";//非必填
    public String live_id = "";//非必填
    public String live_type = "";//非必填
    public String distance = "";//非必填
    public String living_mark = "";//非必填
    public String living_tag = "";//非必填
    public String labels = "";//非必填
    public String token = "";//非必填 真实id
    public String user_stat = "";//非必填
    public String user_audio = "";//非必填
    public String user_wechat = "";//非必填
    public String city = "";//非必填  城市名
    public String stat_new = "";//非必填
    public String source = "";//非必填
}
