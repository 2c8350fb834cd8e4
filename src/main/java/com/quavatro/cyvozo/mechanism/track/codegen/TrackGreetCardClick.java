/*
 * Records greet_card_click with one card's owner, verification, labels, red-packet and gift flags,
 * new-user flag and the click target, every value a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户点击贺卡
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "greet_card_click", realTime = false)
public class TrackGreetCardClick implements ProguardKeep {
    public String card_uid = "";//被点击贺卡所属的用户ID
    public String veri_stat = "";//被点击贺卡所属的用户验证信息[0]
    public String labels = "";//被点击贺卡所属的用户标签，用英文逗号分隔[1]
    /**
     * Flags are text, so a card with a red packet gets "1", not true.
     */
    public String redbag = "";//被点击贺卡是否有红包[0](0没红包,1有红包)
    public String gift = "";//被点击贺卡是否有打赏[0](0没打赏,1有打赏)
    public String target = "";//点击结果（目前只有检查，就是表示点击进入查看用户资料）[0]
    public String stat_new = "";//是否新用户(0否,1是）[0]
}
