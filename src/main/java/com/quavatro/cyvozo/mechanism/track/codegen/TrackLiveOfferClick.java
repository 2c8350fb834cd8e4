/*
 * Click event "live_offer_click", flagged realTime true, recording the room, the anchor, the
 * auction ID, the current bid tier, the current gift ID and the previous gift ID; numeric-looking
 * values are kept as strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_offer_click" ,realTime = true)
public class TrackLiveOfferClick implements ProguardKeep{

	/** 直播间ID */
    public String live_id = "";

	/** 主播UID */
    public String live_uid = "";

	/** 拍卖ID */
    public String auction_id = "";

	/** 当前出价档位*/
    public String offer_num = "";

	/** 当前拍品礼物ID */
    public String gift_id = "";

	/** 上一个拍品礼物ID */
    public String last_number = "";

}
