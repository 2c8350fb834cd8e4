/*
 * Posts a notification-block request for one id through the shared requester, with no callback, so
 * the caller sees the result only through the returned Observable. The private parameter class
 * carries just that id under the annotation's endpoint key.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class NotifyNetManager {

    public static Observable<HttpResponse2<BaseModel>> blockNotify(String id) {
        NotifyRequestParams param = new NotifyRequestParams();
        // The id is passed through exactly as given, including null.
        param.id = id;
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_BLOCK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NotifyRequestParams extends ParamEntity {
        String id;
    }
}
