/*
 * Sends the phone-number login request. loginByPhone fills a UserPhoneLoginRequest from the
 * verification-code data and the device user agent, and HttpRequester issues it as a GET. The
 * response body is parsed into a LoginResultModel inside HttpResponse2. The RequestSpec annotation
 * on the request class supplies the URL key and the builder used for the call.
 */
package com.quavatro.cyvozo.business.login.mobile;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class MobileLoginApi {
    /**
     * 手机号登录接口
     *
     * @param requestId 验证码对应的 request_id
     * @param phone     手机号
     * @param code      验证码
     * @param secret    校验串
     */
    public static Observable<HttpResponse2<LoginResultModel>> loginByPhone(String requestId, String phone, String code, String secret) {
        AtomService atomPlatform = ServiceLocator.getInstance().getService(AtomService.class);
        UserPhoneLoginRequest userPhoneLogin = new UserPhoneLoginRequest();
        userPhoneLogin.phone = phone;
        userPhoneLogin.code = code;
        userPhoneLogin.secret = secret;
        userPhoneLogin.request_id = requestId;
        // The device name is the user agent taken from the common params of AtomService.
        userPhoneLogin.dev_name = atomPlatform.getCommonParams().getUserAgent();
        // Both uids are fixed at 0 for a phone login; link is never assigned here and keeps its
        // default of 0.
        userPhoneLogin.visitor_uid = 0;
        userPhoneLogin.target_uid = 0;
        return HttpRequester.requestGet(userPhoneLogin, new HttpResponse2<>(LoginResultModel.class), null, (byte) 0);
    }

    /**
     * 手机号登录接口
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneLoginRequest extends ParamEntity {
        public String phone;
        public int target_uid;
        public int link;
        public String request_id;       // 验证码对应的 request_id
        public String code;             // 验证码
        public String secret;
        public String dev_name;     // 设备名称
        public int visitor_uid;         // 游客的uid
    }
}
