package com.quavatro.cyvozo.business.login.request;

import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.onekey.OneKeyAuthTask;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds the phone number of the SIM to the account in one step: the carrier's token from the
 * one-key authorization is sent with the bind type (3 with a source page, 5 without) and source;
 * the server's answer is emitted, a refused authorization ends in an error.
 */
public class BindPhoneRequest extends OneKeyAuthTask<BaseModel> {

    private final int type;
    private final String source;

    public BindPhoneRequest(int type, String source) {
        this.type = type;
        this.source = source;
    }

    public Observable<BaseModel> build() {
        return requestAuth();
    }

    @Override
    protected void onAuthPassed(Subscriber subscriber, String loginToken) {
        OneKeyBindParam param = new OneKeyBindParam();
        param.token = loginToken;
        param.secret = LoginSecretUtil.generateSecret(loginToken);
        param.type = type;
        param.source = source;
        HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                .subscribe(response -> {
                    BaseModel model = response.getResultEntity();
                    if (model == null) {
                        model = new BaseModel();
                        model.dm_error = response.getErrorCode();
                        model.error_msg = response.getErrorMessage();
                    }
                    subscriber.onNext(model);
                    subscriber.onCompleted();
                }, subscriber::onError);
    }

    @Override
    protected void onAuthFailed(Subscriber subscriber, int code) {
        subscriber.onError(new IllegalStateException("one-key authorization failed: " + code));
    }

    @Override
    protected void onAuthError(Subscriber subscriber, int code) {
    }

    @ApiAnnotations.RequestSpec(urlKey = "ONE_KEY_PHONE_BIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class OneKeyBindParam extends ParamEntity {
        public String token;
        public String secret;
        public int type;
        public String source;
    }
}
