/*
 * Click event mess_auction_remind, flagged realTime, tying an auction reminder to a live stream,
 * the user acted on and an item.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  拍卖直播提醒点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_auction_remind",realTime = true)
public class TrackMessAuctionRemind implements ProguardKeep {
    /**
     * All three IDs are strings that default to empty.
     */
    public String live_id = "";// 直播Id
    public String live_uid = "";// 被操作用户ID
    public String auction_id = "";// 商品id
}
