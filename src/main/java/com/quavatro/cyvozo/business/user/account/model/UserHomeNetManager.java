/*
 * Builds a GET request for one shop by its id and returns the Observable of the response parsed
 * into LiverShopModel. Calling it for each shop id sends a fresh request.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.model.entity.LiverShopModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * @Description 用户家相关数据请求
 */
public class UserHomeNetManager {

    /**
     * 获取主播店铺信息
     *
     * @param shop_id
     * @param callback
     * @return
     */
    public static Observable<HttpResponse2<LiverShopModel>> getLiverShopInfo(int shop_id, HttpCallback<HttpResponse2<LiverShopModel>> callback) {
        LiverShopParam param = new LiverShopParam();
        param.shop_id = shop_id;
        // The caller's callback gets the result, and the caller must still subscribe to the
        // returned Observable.
        return HttpRequester.requestGet(param, new HttpResponse2(LiverShopModel.class), callback, (byte) 0);
    }

    /**
     * 请求商户店数据信息RequestSpec
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHOPPING_REC_GOODS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiverShopParam extends ParamEntity {
        /**
         * The only value this request sets besides what ParamEntity supplies.
         */
        public int shop_id;

    }


}
