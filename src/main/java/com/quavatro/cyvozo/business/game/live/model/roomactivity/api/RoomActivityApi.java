/*
 * Holds a lazily created singleton that exposes the room-activity HTTP calls as RxJava
 * Observables. Each method forwards its arguments to the matching static RoomActivityRequest
 * builder. It passes a null HttpCallback, so results arrive only through the returned Observable.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.api;

import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameGrabRedPacketModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class RoomActivityApi {
    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock below publishes it.
     */
    private static volatile RoomActivityApi instance;

    public static RoomActivityApi getInstance() {
        // The unlocked check skips synchronization after the first call. The second check inside
        // the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (RoomActivityApi.class) {
                if (instance == null) {
                    instance = new RoomActivityApi();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse<GameRewardStatusModel>> getRewardStatus(String liveid, int live_uid) {
        return RoomActivityRequest.requestRewardStatus(liveid, live_uid, null);
    }

    public Observable<HttpResponse<GameGrabRedPacketModel>> grabRedPacket(String liveid, String bid, String business) {
        return RoomActivityRequest.requestGrabRedPacket(liveid, bid, business, null);
    }

    public Observable<HttpResponse<GameBusinessUserInfoModel>> getBusinessUserInfo(int tuid, int luid, String liveid, String tab_key, String from) {
        return RoomActivityRequest.requestUserInfo(tuid, luid, liveid, tab_key, from, null);
    }

    public Observable<HttpResponse<GameTeamUrlModel>> getTeamUrl(int anchor) {
        return RoomActivityRequest.requestTeamUrl(anchor, null);
    }
}
