/*
 * Wraps leaderboard card requests as RxJava Observables. Each public request method fills a
 * parameter object, whose RequestSpec annotation supplies the URL key and builder, and issues a
 * GET through HttpRequester with no callback. getWealthRank builds on getBillBoardCard: it moves
 * results to the Android main thread and flattens the response into single non-null cards.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.BillBoardCardModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class UserRankApi {

    private UserRankApi() {
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserRankRequestParams extends ParamEntity {
        int id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BILL_BOARD_CARD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BillBoardCardRequestParams extends ParamEntity {
        int requid;
    }

    /**
     * The user id is sent in the requid field; with a null callback, results come only through the
     * returned Observable.
     */
    public static Observable<HttpResponse2<BillBoardCardModel>> getBillBoardCard(int id) {
        BillBoardCardRequestParams params = new BillBoardCardRequestParams();
        params.requid = id;
        return HttpRequester.requestGet(params, new HttpResponse2<>(BillBoardCardModel.class), null, (byte) 0);
    }

    /**
     * Uses the same BILL_BOARD_CARD key as the plain card request and adds live_uid as an extra
     * parameter.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BILL_BOARD_CARD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class VipBoardCardRequestParams extends ParamEntity {
        int requid;
        int live_uid;
    }

    public static Observable<HttpResponse2<BillBoardCardModel>> getBillVipBoardCard(int requid, int live_uid) {
        VipBoardCardRequestParams params = new VipBoardCardRequestParams();
        params.requid = requid;
        params.live_uid = live_uid;
        return HttpRequester.requestGet(params, new HttpResponse2<>(BillBoardCardModel.class), null, (byte) 0);
    }

    public static Observable<BillBoardCardModel.CardsBean> getWealthRank(UserModel user) {
        // Null responses and responses with no result entity are dropped, not turned into errors,
        // so the stream may complete empty. Each element of board.cards is then emitted on its
        // own, and null elements are filtered out.
        return getBillBoardCard(user.id).observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null && response.getResultEntity() != null)
                .map(HttpResponse2::getResultEntity)
                .flatMap(board -> Observable.from(board.cards))
                .filter(card -> nonNull(card));
    }

    private static boolean nonNull(Object ob){
        return ob!=null;
    }
}
