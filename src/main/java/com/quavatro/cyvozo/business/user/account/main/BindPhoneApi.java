/*
 * Exposes the phone-binding network calls as instance methods, each forwarding its arguments
 * unchanged to the matching static call on BindPhoneManager and returning that observable. The
 * object holds no state, so each presenter can create its own copy.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.CheckVerifyCodeEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.VerifyCodeEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 类说明:绑定手机相关接口
 */
public class BindPhoneApi {


    /**
     * 获取绑定手机/验证手机状态
     */
    public rx.Observable<HttpResponse2<BindPhoneEntity>> requestBindState(int type) {
        return BindPhoneManager.getBindState(type);
    }

    /**
     * 请求获取验证码
     */
    public rx.Observable<HttpResponse2<VerifyCodeEntity>> requestVerifyCode(String country_code, String phone, int type, String captcha, int channel) {
        // The channel argument is passed through as given; BindPhoneVerifyPresenter's shorter
        // overload sends 0.
        return BindPhoneManager.requestVerifyCode(country_code, phone, type, captcha, channel);
    }

    /**
     *  校验验证码
     */
    public rx.Observable<HttpResponse2<CheckVerifyCodeEntity>> checkVerifyCode(String country_code, String phone, String verifyCode) {
        return BindPhoneManager.checkVerifyCode(country_code, phone, verifyCode);
    }

}
