/*
 * Requests home share data for a creator through a GET request. It returns an Observable and can
 * also pass a callback through to HttpRequester. The nested annotated parameter class holds the
 * creator id, the creator name and a fixed type.
 */
package com.quavatro.cyvozo.business.share;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;

import rx.Observable;

class UserShareApi {
    /**
     * h5链接
     */
    static Observable<HttpResponse2<HomeShareDataModel>> requestHomeShareData(int creator, String creator_name,
            HttpCallback<HttpResponse2<HomeShareDataModel>> callback) {
        // ShareDialogController passes a null callback and reads the result from the Observable
        // instead.
        ReqHomeShareDataParam param = new ReqHomeShareDataParam();
        param.creator = creator;
        // The type is always 3 here, which matches the branch in ShareDialogController that calls
        // this method.
        param.type = 3;
        param.creator_name = creator_name;
        return HttpRequester.requestGet(param, new HttpResponse2<>(HomeShareDataModel.class), callback, (byte) 0);
    }

    /**
     * This uses the same url key as the feed share request, but with InkeDefaultURLBuilder.
     */
    @RequestSpec(urlKey = "LIVE_SHARE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqHomeShareDataParam extends ParamEntity {
        /**
         * 用户id
         */
        public int creator;
        /**
         * h5链接
         */
        public int type;

        /**
         * 用户昵称
         */
        public String creator_name;
    }

}
