package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.business.user.account.view.LoveContract.LoveRepository;

import rx.d_2;
import rx.e.a_2;

public class LoveModel implements LoveRepository {

    @Override
    public d_2<FansTeamServerEntity> reqFirstPage(int lid, int start) {
        return LoveApi.reqFirstPage(lid, start)
                .a(a_2.b())
                .g(fansTeamServerEntityHttpResponse2 -> fansTeamServerEntityHttpResponse2 == null
                        || !fansTeamServerEntityHttpResponse2.isSuccess()
                        || fansTeamServerEntityHttpResponse2.getData() == null ? null : fansTeamServerEntityHttpResponse2.getData());

    }
}
