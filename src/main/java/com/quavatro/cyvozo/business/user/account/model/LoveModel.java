/*
 * Adapts LoveApi to the LoveRepository interface, turning the wrapped HTTP reply into a bare
 * FansTeamServerEntity.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.business.user.account.view.LoveContract.LoveRepository;

import rx.Observable;
import rx.schedulers.Schedulers;

public class LoveModel implements LoveRepository {

    @Override
    public Observable<FansTeamServerEntity> reqFirstPage(int lid, int start) {
        // Items are handed to the computation scheduler before mapping. A null, failed or empty
        // reply becomes a null item rather than an error, so subscribers must check for null.
        return LoveApi.reqFirstPage(lid, start)
                .observeOn(Schedulers.computation())
                .map(fansTeamServerEntityHttpResponse2 -> fansTeamServerEntityHttpResponse2 == null
                        || !fansTeamServerEntityHttpResponse2.isSuccess()
                        || fansTeamServerEntityHttpResponse2.getResultEntity() == null ? null : fansTeamServerEntityHttpResponse2.getResultEntity());

    }
}
