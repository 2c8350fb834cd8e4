/*
 * Fetches rank data for an id: fetchRank fills UserRankRequestParams and issues it through
 * HttpRequester.requestGet, parsing into UserRankResultModel.
 */
package com.quavatro.cyvozo.business.me.model;

import com.quavatro.cyvozo.business.user.account.model.entity.UserRankResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserRankApi{

    /**
     * The id is copied into the USER_RANK parameters before the request is built, and the caller
     * receives the Observable from requestGet.
     */
    public static Observable<HttpResponse2<UserRankResultModel>> fetchRank(int id) {
        UserRankRequestParams urrp = new UserRankRequestParams();
        urrp.id = id;
        return HttpRequester.requestGet(urrp, new HttpResponse2(UserRankResultModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserRankRequestParams extends ParamEntity {
        int id;

    }

    /**
     * Describes a BILL_BOARD_CARD request with a single int field, requid.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BILL_BOARD_CARD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BillBoardCardRequestParams extends ParamEntity {
        int requid;
    }

}
