/*
 * Response shape that pairs a recommended channel with its extra data, the same two values that
 * GameChannelPopupWindow.setChannelData and RoomPopChannelView.setChannelData take.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GameChannelListModel extends BaseModel {
    public HomeRecChannel channel;
    public RecExtra extra;
}
