package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicLikeContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicLikeDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicLikeApi;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.b.i;
import rx.d_2;

/**
 * Loads the like list of one feed; failures become null.
 */
public class LikeDetailModel implements DynamicLikeContract.LikeApi {
    @Override
    public d_2<DynamicLikeDetailEntity> fetchLikeDetail(String competitionFeedId) {
        return DynamicLikeApi.fetchFeedLikeList(competitionFeedId)
                .a(rx.e.a_2.b())
                .g(new i<HttpResponse2<DynamicLikeDetailEntity>, DynamicLikeDetailEntity>() {
                    @Override
                    public DynamicLikeDetailEntity call(HttpResponse2<DynamicLikeDetailEntity> response) {
                        if ((response == null) || !response.isSuccess() || (response.getResultEntity() == null)) {
                            return null;
                        }

                        return response.getResultEntity();
                    }
                });
    }
}
