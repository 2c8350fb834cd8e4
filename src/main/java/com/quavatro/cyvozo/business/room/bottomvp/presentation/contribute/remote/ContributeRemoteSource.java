/*
 * Implements the contributor data source by passing uid, room id, start offset and count straight
 * to BottommvpNetManager.fetchContributors and returning its Observable unchanged. The presenter
 * depends only on the interface, while requests made through this class go to the network.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.remote;

import com.quavatro.cyvozo.business.room.bottomvp.domain.BottommvpNetManager;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.ContributeContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ContributeRemoteSource implements ContributeContract.ContributeDataSource {
    @Override
    public Observable<HttpResponse2<ContributorItemModel>> requestContributors(int uid, String roomId, int start, int count) {
        return BottommvpNetManager.fetchContributors(uid, roomId, start, count);
    }
}
