/*
 * Groups three nested contracts: a listener reporting a room id or a failure id, an Rx service
 * fetching a random room by url and requesting entry by match id, and a callback receiving the
 * result model and room title.
 */
package com.quavatro.cyvozo.business.audio.make.friend.match;

import com.quavatro.cyvozo.business.audio.make.friend.match.model.entity.RandomEnterRoomModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import rx.Observable;

public interface MakeFriendMatchApi {

    interface MakeFriendMatchListener {
        void onMatched(String roomId);

        void onFailed(String id);
    }

    interface MakeFriendMatchService {
        Observable<RandomEnterRoomModel> fetchRandomRoom(String url);

        Observable<BaseModel> requestEnterRoom(String matchId);
    }

    interface MakeFriendMatchCallback {
        void onResult(BaseModel model);
        void setRoomTitle(RandomEnterRoomModel randomRoom);
    }
}
