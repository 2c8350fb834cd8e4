/*
 * Requests one page of a host's fan list with a single GET whose url key is
 * FANS_CLUB_FANS_LIST_NEW.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LoveApi {
    /**
     * 第一页
     */
    private static final String FANS_CLUB_FANS_LIST_NEW = "FANS_CLUB_FANS_LIST_NEW";

    /**
     * lid is sent as anchor_id and start is sent unchanged. No callback is given, so the reply,
     * parsed as FansTeamServerEntity, reaches the caller only through the returned Observable.
     */
    public static Observable<HttpResponse2<FansTeamServerEntity>> reqFirstPage(int lid, int start) {
        ParamLove p = new ParamLove();
        p.start = start;
        p.anchor_id = lid;

        return HttpRequester.requestGet(p, new HttpResponse2<>(FansTeamServerEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = FANS_CLUB_FANS_LIST_NEW, urlBuilder = InkeDefaultURLBuilder.class)
    private static class ParamLove extends ParamEntity {
        public int start;
        public int anchor_id;
    }
}
