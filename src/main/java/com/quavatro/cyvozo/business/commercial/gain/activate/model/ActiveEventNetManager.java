/*
 * Issues the GET request for the activity entry settings through a lazily created singleton.
 * fetchActiveEvent fills an EventParam, whose annotation ties it to the SWITCH_INFO URL key, and
 * hands it to HttpRequester with a response wrapper that parses into ActiveEventModel. Callers
 * then subscribe to the returned Observable.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.model;

import com.quavatro.cyvozo.business.commercial.gain.activate.entity.ActiveEventModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ActiveEventNetManager {
    public static String TAG = "ActiveEventNetManager";
    private static volatile ActiveEventNetManager instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized outer read see a fully
     * built instance, and the inner check stops two threads that both saw null from each creating
     * one.
     */
    public static ActiveEventNetManager getInstance() {
        if (instance == null) {
            synchronized (ActiveEventNetManager.class) {
                if (instance == null) {
                    instance = new ActiveEventNetManager();
                }
            }
        }
        return instance;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SWITCH_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    static class EventParam extends ParamEntity {
        public String switch_type;
    }

    public Observable<HttpResponse2<ActiveEventModel>> fetchActiveEvent(HttpCallback<HttpResponse2<ActiveEventModel>> callback) {
        EventParam param = new EventParam();
        // The switch type is a fixed value, so every call asks for the same setting.
        param.switch_type="10001";
        return HttpRequester.requestGet(param, new HttpResponse2(ActiveEventModel.class), callback, (byte) 0);
    }
}
