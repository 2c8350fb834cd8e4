/*
 * Describes greet_card_show as an Action event whose only field is a list of Info cards, each with
 * the greet_card_click fields except target.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 展示贺卡
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "greet_card_show", realTime = false)
public class TrackGreetCardShow implements ProguardKeep {
    /**
     * Null by default, so an event built without cards holds no list rather than an empty one.
     */
    public List<Info> cards = null;

    public static class Info implements ProguardKeep {
        public String card_uid = "";//被点击贺卡所属的用户ID
        public String veri_stat = "";//被点击贺卡所属的用户验证信息[0]
        public String labels = "";//被点击贺卡所属的用户标签，用英文逗号分隔[1]
        public String redbag = "";//被点击贺卡是否有红包[0](0没红包,1有红包)
        public String gift = "";//被点击贺卡是否有打赏[0](0没打赏,1有打赏)
        public String stat_new = "";//是否新用户(0否,1是）[0]
    }
}
