/*
 * Static helpers for the account endpoints, each returning an rx Observable from HttpRequester.
 * The account list is fetched with GET and parsed into UserAccountListInfoEntity. Removal POSTs
 * the uid and parses a plain BaseModel. Each request's URL comes from the urlKey on its parameter
 * class, resolved by InkeURLBuilder.
 */
package com.quavatro.cyvozo.business.multiaccount;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class MultiAccountApi {

    public static Observable<HttpResponse2<UserAccountListInfoEntity>> getAccountList() {
        return HttpRequester.requestGet(new getAccountListParams(), new HttpResponse2<>(UserAccountListInfoEntity.class), null, (byte) 0);
    }

    /**
     * The uid is sent as the only field of RemoveAccountParam.
     */
    public static Observable<HttpResponse2> removeAccount(int uid) {
        RemoveAccountParam param = new RemoveAccountParam();
        param.uid = uid;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * urlKey picks the endpoint, and InkeURLBuilder builds the URL from it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_REMOVE", urlBuilder = InkeURLBuilder.class)
    private static class RemoveAccountParam extends ParamEntity {
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_LIST", urlBuilder = InkeURLBuilder.class)
    private static class getAccountListParams extends ParamEntity {
    }
}
