/*
 * Thin wrapper that returns greet-setting observables, each method delegating to one static call
 * on GreetSettingApi or GreetApi.
 */
package com.quavatro.cyvozo.imchat.chatcontact.model;

import com.quavatro.cyvozo.imchat.greet.domain.GreetApi;
import com.quavatro.cyvozo.imchat.greetsetting.domain.GreetSettingApi;
import com.quavatro.cyvozo.imchat.greetsetting.entity.UserConfigEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GreetSettingModel {

    /**
     * Passes both switches to GreetSettingApi.setReceiveRange.
     */
    public Observable<HttpResponse2<BaseModel>> requestGreetSwitch(int globalSwitch, int tipSwitch) {
        return GreetSettingApi.setReceiveRange(globalSwitch, tipSwitch);
    }

    /**
     * The tip id goes to GreetApi, not GreetSettingApi.
     */
    public Observable<HttpResponse2<BaseModel>> requestGreetTips(int tip_id) {
        return GreetApi.requestGreetTips(tip_id);
    }

    /**
     * Takes the same two arguments as requestGreetSwitch, but sends them through
     * GreetSettingApi.setRemind instead.
     */
    public Observable<HttpResponse2<BaseModel>> updateGreetSwitch(int globalSwitch, int tipSwitch) {
        return GreetSettingApi.setRemind(globalSwitch, tipSwitch);
    }

    public Observable<HttpResponse2<UserConfigEntity>> getUserConfig() {
        return GreetSettingApi.getUserConfig();
    }

}
