package com.quavatro.cyvozo.business.audio.make.friend.match;

import com.quavatro.cyvozo.business.audio.make.friend.match.model.entity.RandomEnterRoomModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import rx.d_2;

/**
 * Contracts for random room matching.
 */
public interface MakeFriendMatchApi {

    interface MakeFriendMatchListener {
        void onMatched(String roomId);

        /**
         * id identifies the failed match.
         */
        void onFailed(String id);
    }

    interface MakeFriendMatchService {
        /**
         * url selects the random-room request.
         */
        d_2<RandomEnterRoomModel> fetchRandomRoom(String url);

        /**
         * Request to enter the room for the given match id.
         */
        d_2<BaseModel> requestEnterRoom(String matchId);
    }

    interface MakeFriendMatchCallback {
        void onResult(BaseModel model);
        void setRoomTitle(RandomEnterRoomModel randomRoom);
    }
}
