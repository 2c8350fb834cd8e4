/*
 * Declares the room-activity data operations for the game live room: reward status, red packet
 * grab, business user info and team URL. Each one reports through a ResultCallback. The two
 * lookups also return an RxJava Subscription, so callers can cancel them.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameGrabRedPacketModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;

import rx.Subscription;

public interface RoomActivityModel {
    void getRewardStatus(String liveid, int live_uid, ResultCallback<GameRewardStatusModel> callback);

    void grabRedPacket(String liveid, String bid, String business, ResultCallback<GameGrabRedPacketModel> callback);

    Subscription getUserInfo(int liveuid, int luid, String liveid, String tab_key, String from, ResultCallback<GameBusinessUserInfoModel> callback);

    Subscription getTeamUrl(int liveuid, ResultCallback<GameTeamUrlModel> callback);
}
