/*
 * Builds the two effect requests and hands them to the shared HTTP requester, which returns an
 * Observable of the typed response and also reports to the caller's callback. Categories need no
 * parameters, while effect sets are looked up by an ids string.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.dynamiccomponent.entity.EffectCategoryResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.EffectSetResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.param.ReqEffectCategoryParam;
import com.quavatro.cyvozo.dynamiccomponent.net.param.ReqEffectListParam;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class EffectNetManager {

    public static Observable<HttpResponse2<EffectCategoryResultEntity>> getEffectCategories(HttpCallback<HttpResponse2<EffectCategoryResultEntity>> callback) {
        return HttpRequester.requestGet(new ReqEffectCategoryParam(), new HttpResponse2<EffectCategoryResultEntity>(EffectCategoryResultEntity.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<EffectSetResultEntity>> getEffectSets(String uids, HttpCallback<HttpResponse2<EffectSetResultEntity>> callback) {
        ReqEffectListParam param = new ReqEffectListParam();
        param.ids = uids;
        // The type is always sent as the string "0", so only the ids vary from call to call.
        param.type = "0";
        return HttpRequester.requestGet(param, new HttpResponse2<EffectSetResultEntity>(EffectSetResultEntity.class), callback, (byte) 0);
    }

}
