/*
 * Issues a GET request for the fan club entry data of one anchor and returns its Observable, with
 * the response body parsed into FansTeamAnchor. The parameter class carries the request spec: its
 * URL key, the login requirement and the URL builder.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.model.entity.FansTeamAnchor;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * @Description 用户家守护数据请求
 */
public class UserHomeGuardManager {
    /**
     * URL key read by the request spec annotation on FansTeamEntryParam.
     */
    private static final String FANS_CLUB_ENTRY = "FANS_CLUB_ENTRY";

    /**
     * 请求守护数据信息
     *
     * @param anchor_id
     * @param callback
     * @return
     */
    public static Observable<HttpResponse2<FansTeamAnchor>> getFansEntr(HttpCallback callback, int anchor_id) {
        FansTeamEntryParam param = new FansTeamEntryParam();
        param.anchor_id = anchor_id;
        // The callback is untyped, so any HttpCallback is accepted; the returned Observable
        // carries the same typed response.
        return HttpRequester.requestGet(param, new HttpResponse2(FansTeamAnchor.class), callback, (byte) 0);
    }

    /**
     * 请求守护数据信息RequestSpec
     */
    @ApiAnnotations.RequestSpec(urlKey = FANS_CLUB_ENTRY, needLogin = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class FansTeamEntryParam extends ParamEntity {
        /**
         * The only value this request sets besides what ParamEntity supplies.
         */
        int anchor_id;

    }
}
