/*
 * Sends two notification requests, each returning an Observable of an HttpResponse2 parsed as a
 * plain BaseModel. Each public method fills a private parameter class whose RequestSpec annotation
 * supplies the URL builder and URL key, then hands it to HttpRequester.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.push;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserNotifyModelImpl {
    private static final String TAG = "UserNotifyModelImpl";

    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "TASK_NOTIFY_SWTCH_ON")
    private static class PushOpenParams extends ParamEntity {
    }

    /**
     * Sends a GET with no fields of its own, so the request is defined entirely by the annotation
     * on PushOpenParams.
     */
    public static Observable<HttpResponse2<BaseModel>> requestPushOpen() {
        PushOpenParams params = new PushOpenParams();
        HttpResponse2<BaseModel> target = new HttpResponse2<BaseModel>(BaseModel.class);
        return HttpRequester.requestGet(params, target, null, (byte) 0);
    }



    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_NOTIFY_BLOCK")
    private static class NotifyRequestParams extends ParamEntity {
        String id;
    }

    /**
     * Unlike requestPushOpen, this one uses POST and carries the given id in the parameter object.
     */
    public static Observable<HttpResponse2<BaseModel>> requestNotify(String id) {
        NotifyRequestParams params = new NotifyRequestParams();
        params.id = id;
        HttpResponse2<BaseModel> target = new HttpResponse2<BaseModel>(BaseModel.class);
        return HttpRequester.requestPost(params, target, null, (byte) 0);

    }
}
