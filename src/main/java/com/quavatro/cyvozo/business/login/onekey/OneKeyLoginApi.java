/*
 * Posts a one-key login token and its secret to the USER_JIGUANG_LOGIN endpoint and returns an
 * Observable of HttpResponse with a LoginResultModel body. No callback is passed, so a caller such
 * as OneKeyAuthRequest receives the result only by subscribing.
 */
package com.quavatro.cyvozo.business.login.onekey;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class OneKeyLoginApi {

    public static Observable<HttpResponse<LoginResultModel>> requestOneKeyLogin(String loginToken, String secret) {
        HttpResponse<LoginResultModel> response = new HttpResponse<>(LoginResultModel.class);
        JiguangOneKeyLoginParams param = new JiguangOneKeyLoginParams();
        param.login_token = loginToken;
        param.secret = secret;
        // The URL comes from the RequestSpec on the parameter class, resolved by
        // InkeDefaultURLBuilder.
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_JIGUANG_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class JiguangOneKeyLoginParams extends ParamEntity {
        String login_token;
        String secret;
    }
}
