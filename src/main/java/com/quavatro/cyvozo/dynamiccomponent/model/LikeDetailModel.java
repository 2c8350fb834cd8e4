/*
 * Loads the like list of one feed by id through DynamicLikeApi and maps the response on the
 * computation scheduler to its result entity. Failures do not raise errors: a null, unsuccessful
 * or empty response is emitted as null.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicLikeContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicLikeDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicLikeApi;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.functions.Func1;
import rx.Observable;

public class LikeDetailModel implements DynamicLikeContract.LikeApi {
    @Override
    public Observable<DynamicLikeDetailEntity> fetchLikeDetail(String competitionFeedId) {
        return DynamicLikeApi.fetchFeedLikeList(competitionFeedId)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<HttpResponse2<DynamicLikeDetailEntity>, DynamicLikeDetailEntity>() {
                    @Override
                    public DynamicLikeDetailEntity call(HttpResponse2<DynamicLikeDetailEntity> response) {
                        // Subscribers receive null here rather than onError, so they must handle
                        // null items.
                        if ((response == null) || !response.isSuccess() || (response.getResultEntity() == null)) {
                            return null;
                        }

                        return response.getResultEntity();
                    }
                });
    }
}
