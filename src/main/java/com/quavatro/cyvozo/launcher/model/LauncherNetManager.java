package com.quavatro.cyvozo.launcher.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/** Launcher requests. */
public class LauncherNetManager {

    /** Turns the "notify me when followed users go live" switch on or off. */
    public static Observable<HttpResponse2<BaseModel>> setFollowSwitch(String value) {
        FollowSwitchParam param = new FollowSwitchParam();
        param.value = value;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FollowSwitchParam extends ParamEntity {
        public String value;
    }
}
