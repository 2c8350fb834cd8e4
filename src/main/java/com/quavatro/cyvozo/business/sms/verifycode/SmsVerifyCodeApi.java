/*
 * Asks the server to send an SMS verification code whose request needs a secret. requestVerifyCode
 * copies phone, region, secret and source into a UserPhoneCodeRequest. The annotation on that
 * entity ties it to the USER_PHONE_CODE URL key and InkeDefaultURLBuilder, and HttpRequester sends
 * it as a GET, returning an Observable of the parsed response.
 */
package com.quavatro.cyvozo.business.sms.verifycode;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 需要秘钥验证码发送API
 *
 * */
public class SmsVerifyCodeApi {

    /**
     * request verify code
     */
    public static Observable<HttpResponse2<SendSmsVerifyCodeResult>> requestVerifyCode(final String phone, final String region, final String secret, final String source) {
        UserPhoneCodeRequest req = new UserPhoneCodeRequest();
        req.phone = phone;
        req.region = region;
        req.secret = secret;
        req.source = source;
        // The response wrapper is a raw HttpResponse2 built with the result class, so returning it
        // as HttpResponse2<SendSmsVerifyCodeResult> is an unchecked conversion.
        return HttpRequester.requestGet(req, new HttpResponse2(SendSmsVerifyCodeResult.class), null, (byte) 0);
    }


    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_CODE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneCodeRequest extends ParamEntity {
        public String phone;
        public String region;
        public String secret;
        public String source;
    }
}
