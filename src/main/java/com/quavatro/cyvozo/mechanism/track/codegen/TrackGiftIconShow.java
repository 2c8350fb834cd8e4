package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户送礼收益
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "gift_icon_show", announcementView = false)
public class TrackGiftIconShow implements ProguardKeep {
    /**
     * Same "lvup" convention as gift_icon_click.
     */
    public String user_status = "";//lvup 表示升级了

}
