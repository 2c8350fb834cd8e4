/*
 * Fetches the PK ranking for a date through PkNetManager and a user's relations through
 * RoomPkNetManager, observing both on the Android main thread. The date string is passed on
 * unchanged as a GET parameter.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class RankingModel {

    public Observable<HttpResponse2<RankingEntity>> fetchRanking(String date) {
        return PkNetManager.getInstance().fetchRanking(date).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<HttpResponse2<UserRelationEntity>>  fetchUserRelation(int userId) {
        return RoomPkNetManager.fetchUserRelations(userId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
