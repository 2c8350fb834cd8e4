package com.quavatro.cyvozo.imchat.greet.domain;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The greet tips request: tells the back end which greet tip (tip_id) the user acted on.
 */
public class GreetApi {

    public static Observable<HttpResponse2<BaseModel>> requestGreetTips(int tip_id) {
        GreetTipParam param = new GreetTipParam();
        param.tip_id = tip_id;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_GREET_TIPS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GreetTipParam extends ParamEntity {
        public int tip_id;
    }
}
