/*
 * Builds switch requests for a business and returns them as Observables whose replies are parsed
 * into UserBaseSwitchResponse. update fills all three UserBaseSwitchParam fields and sends a POST.
 * request sets only business and sends a GET, so id and value go out as their int default 0. Both
 * pass no callback, so all handling is left to whoever subscribes.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch;

import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.reqparam.UserBaseSwitchParam;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class UserBaseSwitchServiceImpl implements UserBaseSwitchService {

    @Override
    public Observable<HttpResponse2<UserBaseSwitchResponse>> update(int id, String business, int value) {
        HttpResponse2<UserBaseSwitchResponse> httpResult =
                new HttpResponse2<>(UserBaseSwitchResponse.class);
        UserBaseSwitchParam param = new UserBaseSwitchParam();
        param.id = id;
        param.business = business;
        param.value = value;
        return HttpRequester.requestPost(param, httpResult, null, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<UserBaseSwitchResponse>> request(String business) {
        HttpResponse2<UserBaseSwitchResponse> httpResult =
                new HttpResponse2<>(UserBaseSwitchResponse.class);
        UserBaseSwitchParam param = new UserBaseSwitchParam();
        param.business = business;
        return HttpRequester.requestGet(param, httpResult, null, (byte) 0);
    }
}
