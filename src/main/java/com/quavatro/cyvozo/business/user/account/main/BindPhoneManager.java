package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.CheckVerifyCodeEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.VerifyCodeEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The phone binding requests: the account's binding state, a verify code for a new number and
 * the check of that code.
 */
public class BindPhoneManager {

    public static Observable<HttpResponse2<BindPhoneEntity>> getBindState(int type) {
        BindStateParam param = new BindStateParam();
        param.type = type;
        return HttpRequester.requestGet(param, new HttpResponse2<>(BindPhoneEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<VerifyCodeEntity>> requestVerifyCode(String country_code, String phone, int type, String captcha, int channel) {
        VerifyCodeParam param = new VerifyCodeParam();
        param.country_code = country_code;
        param.phone = phone;
        param.type = type;
        param.captcha = captcha;
        param.channel = channel;
        return HttpRequester.requestPost(param, new HttpResponse2<>(VerifyCodeEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<CheckVerifyCodeEntity>> checkVerifyCode(String country_code, String phone, String verifyCode) {
        CheckCodeParam param = new CheckCodeParam();
        param.country_code = country_code;
        param.phone = phone;
        param.code = verifyCode;
        return HttpRequester.requestPost(param, new HttpResponse2<>(CheckVerifyCodeEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_BIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BindStateParam extends ParamEntity {
        public int type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "UPDATE_PHONE_CODE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class VerifyCodeParam extends ParamEntity {
        public String country_code;
        public String phone;
        public int type;
        public String captcha;
        public int channel;
    }

    @ApiAnnotations.RequestSpec(urlKey = "UPDATE_PHONE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CheckCodeParam extends ParamEntity {
        public String country_code;
        public String phone;
        public String code;
    }
}
