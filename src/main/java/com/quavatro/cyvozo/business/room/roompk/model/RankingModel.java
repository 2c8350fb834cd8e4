package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.d_2;

public class RankingModel {

    public d_2<HttpResponse2<RankingEntity>> fetchRanking(String date) {
        return PkNetManager.getInstance().fetchRanking(date).a(rx.a.b.a_2.a());
    }

    /**
     * The relation lookup goes through RoomPkNetManager rather than PkNetManager.
     */
    public d_2<HttpResponse2<UserRelationEntity>>  fetchUserRelation(int userId) {
        return RoomPkNetManager.fetchUserRelations(userId).a(rx.a.b.a_2.a());
    }
}
