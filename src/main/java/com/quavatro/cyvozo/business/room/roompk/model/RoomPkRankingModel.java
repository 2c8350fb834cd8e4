package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.entity.live.NewPKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.contract.PkRankingDataContract;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RoomPkRankingModel implements PkRankingDataContract.RankingDataSource {

    public RoomPkRankingModel() {
    }

    @Override
    public Observable<NewPKRankingListModel> fetchRanking(int pkId,
            int mineSide,
            int rankType) {
        // Fetches with the fixed last argument 1, observed on Schedulers.computation(); a failed or
        // empty response maps to a null item, not an error, so subscribers must null-check.
        return RoomPkNetManager
                .fetchNewPkRankingList(pkId, mineSide, rankType, 1)
                .observeOn(Schedulers.computation())
                .map(RoomPkRankingModel::extractRankingModel);
    }

    /**
     * Returns null unless the response is non-null, successful and carries data.
     */
    private static NewPKRankingListModel extractRankingModel(HttpResponse2 response) {
        return
                response != null && response.isSuccess()
                        && response.getResultEntity() != null ? ((NewPKRankingListModel) response.getResultEntity()) : null;
    }
}
