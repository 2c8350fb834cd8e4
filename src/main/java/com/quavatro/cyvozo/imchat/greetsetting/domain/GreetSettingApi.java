package com.quavatro.cyvozo.imchat.greetsetting.domain;

import com.quavatro.cyvozo.imchat.greetsetting.entity.UserConfigEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The greeting settings of the logged-in user: who may greet (receive range: 1 everyone, 2 gift
 * senders only, 3 nobody), whether greetings are reminded (1 on, 2 off), and clearing them.
 */
public class GreetSettingApi {

    public static Observable<HttpResponse2<UserConfigEntity>> getUserConfig() {
        return HttpRequester.requestGet(new UserConfigParam(), new HttpResponse2<>(UserConfigEntity.class), null, (byte) 0);
    }

    /** value is the range, type the kind of message it is for (1 greetings). */
    public static Observable<HttpResponse2<BaseModel>> setReceiveRange(int value, int type) {
        ReceiveRangeParam param = new ReceiveRangeParam();
        param.value = value;
        param.type = type;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /** value 1 reminds, 2 does not; type the kind of message it is for (1 greetings). */
    public static Observable<HttpResponse2<BaseModel>> setRemind(int value, int type) {
        RemindParam param = new RemindParam();
        param.value = value;
        param.type = type;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /** Clears the messages of the kind type (1 greetings) on the server. */
    public static Observable<HttpResponse2<BaseModel>> clearMessages(int type) {
        ClearParam param = new ClearParam();
        param.type = type;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_USER_CONFIG", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserConfigParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_SET_RECEIVE_RANGE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReceiveRangeParam extends ParamEntity {
        public int value;
        public int type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_SET_REMIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RemindParam extends ParamEntity {
        public int value;
        public int type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_CLEAR_TYPE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ClearParam extends ParamEntity {
        public int type;
    }
}
