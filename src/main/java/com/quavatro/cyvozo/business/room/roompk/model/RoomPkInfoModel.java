/*
 * Holds the two PK users and the live room for the PK window. The users are bound once both are
 * known, and that call marks which side belongs to the room's creator. The request methods then
 * turn each bound user's uid into a follow or unfollow call on RoomPkNetManager.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/** Function: PK窗口的数据提供 */
public class RoomPkInfoModel implements PkPlayerContract.PkWindowData {

    private PKUserInfo firstUser;
    private PKUserInfo secondUser;
    private LiveModel liveModel;

    public RoomPkInfoModel(LiveModel liveModel) {
        this.liveModel = PkAssertions.requireNonNull(liveModel);
    }

    @Override
    public void bindPkUsers(PKUserInfo firstUser, PKUserInfo secondUser) {
        // The state checks are backed by a plain guard below. If either user, the live model or
        // its creator is null, the call returns and any earlier pair stays bound.
        PkAssertions.ensureState(firstUser != null);
        PkAssertions.ensureState(secondUser != null);
        PkAssertions.ensureState(liveModel != null);
        if (firstUser == null || secondUser == null
                || (liveModel == null || liveModel.creator == null)) {
            return;
        }
        // The mine-side flags are set before the fields are assigned, so the readers below only
        // ever see users that are already flagged.
        markMineSide(firstUser, secondUser,
                PkAssertions.requireNonNull(liveModel.creator).id);
        this.firstUser = firstUser;
        this.secondUser = secondUser;
    }

    /**
     * 标记我是哪一边的
     */
    private void markMineSide(PKUserInfo firstUser, PKUserInfo secondUser, int myId) {
        PkAssertions.ensureState(firstUser != null);
        PkAssertions.ensureState(secondUser != null);
        if (firstUser == null || secondUser == null) {
            return;
        }
        // Each flag is a plain uid match against the creator id. With creator 42, first uid 42 and
        // second uid 7, the first user is mine and the second is not. If neither uid matches, both
        // flags are false.
        int firstUserId = firstUser.getUid();
        int secondUserId = secondUser.getUid();
        firstUser.setMineSide(myId == firstUserId);
        secondUser.setMineSide(myId == secondUserId);
    }

    @Override
    public PKUserInfo getMyUser() {
        // Returns the first bound user as given to bindPkUsers, without checking its mine-side
        // flag, and null before binding.
        return firstUser;
    }

    @Override
    public PKUserInfo getOpponentUser() {
        // Likewise the second bound user, or null before binding.
        return secondUser;
    }

    /**
     * Before binding, this and the next three requests return Observable.empty() instead of calling
     * the network.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> requestMuteState() {
        return firstUser == null ? Observable.empty() : RoomPkNetManager.follow(firstUser.getUid());
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> requestCloseStatus() {
        return secondUser == null ? Observable.empty() : RoomPkNetManager.follow(secondUser.getUid());
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> requestRankInfo() {
        return firstUser == null ? Observable.empty() : RoomPkNetManager.unfollow(firstUser.getUid());
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> requestGiftInfo() {
        return secondUser == null ? Observable.empty() : RoomPkNetManager.unfollow(secondUser.getUid());
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

}
