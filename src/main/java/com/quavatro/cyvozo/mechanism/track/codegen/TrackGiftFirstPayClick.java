/*
 * Records gift_first_pay_click, a Click event with room ids, the first-pay URL and the source that
 * opened it, all strings starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 拉起首充礼物弹层
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_first_pay_click", realTime = false)
public class TrackGiftFirstPayClick implements ProguardKeep {
    public String live_id = "";// 直播ID
    public String live_uid = "";// 主播UID
    /**
     * Empty by default, so the default URL has to be assigned explicitly.
     */
    public String url = "";// 拉起首充URL,如果没有，传入默认URL
    public String source = "";// gift_icon_user 礼物面板的充值按钮,gift_list "首充优惠"赠送的礼物,gift_icon_auto 送满5个,gift_icon_num 5秒内连送5次
}
