/*
 * Declares the Click event tongcheng_feed_portrait, which is not real-time. Its target, feed and
 * channel fields all start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 同城页点击头像
 */

@TrackEvent(
        eventName = "tongcheng_feed_portrait",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackTongchengFeedPortrait implements ProguardKeep {

    /**
     * Stays empty unless the caller sets it.
     */
    public String target = "";

    /**
     * Kept as text, like feed_uid.
     */
    public String feed_id = "";

    /**
     * feed 对应的uid
     */
    public String feed_uid = "";

    /**
     * 当前频道
     */
    public String tab_key = "";


}
