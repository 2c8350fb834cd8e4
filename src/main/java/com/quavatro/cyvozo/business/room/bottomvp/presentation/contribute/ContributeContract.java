/*
 * Groups three interfaces for the contributor list. One is a data source that returns one page of
 * contributors as an Observable. One is a presenter-side API that loads, refreshes and exposes the
 * list. The last is a callback told about list and load-state changes.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute;

import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

public class ContributeContract {
    public interface ContributeDataSource {
        /**
         * start is an offset into the full list and count is the page size.
         */
        Observable<HttpResponse2<ContributorItemModel>> requestContributors(int uid, String roomId, int start, int count);
    }


    public interface ContributeView {
        void setLiveModel(LiveModel liveModel);

        void setCallback(ContributeCallback callback);

        ArrayList<ContributorItemModel.ContributionsBean> getContributions2();

        boolean isEmpty2();

        void loadMore();

        void refresh();
    }

    public interface ContributeCallback {
        void onContributionsUpdated();

        void onLoadStateChanged();
    }
}
