/*
 * Builds and sends phone-based account requests: sending a verification code, phone login, the
 * bind-guide config, account unlock and a one-key token check. Each public method copies its
 * arguments into a private ParamEntity subclass, whose RequestSpec annotation picks the URL key
 * that InkeDefaultURLBuilder resolves, and passes it to HttpRequester with a typed HttpResponse.
 * Results reach the caller through the returned Observable and, where one is given, the
 * HttpCallback. No state is kept between calls.
 */
package com.quavatro.cyvozo.business.login.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.business.user.account.guide.model.entity.PhoneBindGuideModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PhoneLoginCtrl {

    /**
     * Asks the server to send a code to phone; region, secret and source are forwarded as given,
     * with no checks here.
     */
    public static Observable<HttpResponse<PhoneVoiceCodeModel>> sendPhoneVoiceCode(HttpCallback<HttpResponse<PhoneVoiceCodeModel>> callback, String phone, String region, String secret, String source) {
        UserPhoneCodeRequest lParam = new UserPhoneCodeRequest();
        lParam.phone = phone;
        lParam.region = region;
        lParam.secret = secret;
        lParam.source = source;
        return HttpRequester.requestPost(lParam, new HttpResponse(PhoneVoiceCodeModel.class), callback, (byte) 0);
    }

    /**
     * Sends phone, code, secret and request id, plus the device id, and parses the body into
     * LoginResultModel.
     */
    public static Observable<HttpResponse<LoginResultModel>> loginByPhone(HttpCallback<HttpResponse<LoginResultModel>> callback, String requestId, String phone, String verifyCode, String secret) {
        AtomService service;
        service = ServiceLocator.getInstance().getService(AtomService.class);
        UserPhoneLoginRequest lParam = new UserPhoneLoginRequest();
        lParam.phone = phone;
        lParam.code = verifyCode;
        lParam.secret = secret;
        lParam.request_id = requestId;
        // dev_name carries the device id from the AtomService found through ServiceLocator.
        lParam.dev_name = service.getDeviceId();
        // The 30-day validity, 2,592,000,000 ms, is stored before the request is sent, so it is
        // written whether or not this login later succeeds.
        LoginExpireStore.saveExpireTime(TimeUnit.DAYS.toMillis(30));
        return HttpRequester.requestPost(lParam, new HttpResponse(LoginResultModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_CODE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneCodeRequest extends ParamEntity {
        public String phone;
        public String region;
        public String secret;
        public String source;
    }

    /**
     * visitor_uid, target_uid and link are not set by loginByPhone and keep their default of 0.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneLoginRequest extends ParamEntity {
        public String phone;
        public String code;
        public int visitor_uid;
        public String secret;
        public String request_id;
        public int target_uid;
        public String dev_name;
        public int link;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PHONE_SHOW_CONFIG", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PhoneShowConfigRequest extends ParamEntity {
    }

    /**
     * GET with no parameters; the body is parsed into PhoneBindGuideModel.
     */
    public static Observable<HttpResponse<PhoneBindGuideModel>> getPhoneBindGuide(HttpCallback<HttpResponse<PhoneBindGuideModel>> callback) {
        PhoneShowConfigRequest request = new PhoneShowConfigRequest();
        return HttpRequester.requestGet(request, new HttpResponse(PhoneBindGuideModel.class), callback, (byte) 0);
    }

    /**
     * Posts an unlock request for uid, sent with the phone, code, request id and secret; the body
     * is parsed as BaseModel.
     */
    public static Observable<HttpResponse<BaseModel>> relieveBlack(HttpCallback<HttpResponse<BaseModel>> callback, int uid,
                                                                   String phone, String secret, String requestId, String code) {
        RelieveBlackRequest request = new RelieveBlackRequest();
        request.uid = uid;
        request.phone = phone;
        request.secret = secret;
        request.request_id = requestId;
        request.code = code;
        request.dev_name = "";
        return HttpRequester.requestPost(request, new HttpResponse(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Fields here are package-private, unlike the public fields of most other request classes in
     * this file.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_UNLOCK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RelieveBlackRequest extends ParamEntity {
        int uid;
        String phone;
        String secret;
        String request_id;
        String code;
        String dev_name;
    }

    /**
     * Posts the one-key token check; action and both tokens are forwarded unchanged and no
     * callback is attached, so only subscribers see the outcome.
     */
    public static Observable<HttpResponse<BaseModel>> oneKeyApprove(int action, String token, String loginToken, String secret) {
        HttpResponse<BaseModel> response = new HttpResponse<>(BaseModel.class);
        JiguangOneKeyApproveParams param = new JiguangOneKeyApproveParams();
        param.action = action;
        param.token = token;
        param.login_token = loginToken;
        param.secret = secret;
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_JIGUANG_CHECK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class JiguangOneKeyApproveParams extends ParamEntity {
        int action;
        String token;
        String secret;
        String login_token;
    }

    /**
     * Same URL key and fields as the parameter class used by OneKeyLoginApi.requestOneKeyLogin.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_JIGUANG_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class JiguangOneKeyLoginParams extends ParamEntity {
        String login_token;
        String secret;
    }

    @ApiAnnotations.RequestSpec(urlKey = "UPDATE_PHONE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UnbindPhoneRequest extends ParamEntity {
        public int step;
        public int uid;
        public String phone;
        public String request_id;
        public String shortcode;
    }

    ;

    @ApiAnnotations.RequestSpec(urlKey = "UPDATE_PHONE_CODE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UpdatePhoneCodeRequest extends ParamEntity {
        public int uid;
        public String phone;
        public String region;
        public String channel;
        public String functype;
    }

    ;

    @ApiAnnotations.RequestSpec(urlKey = "USER_PHONE_BIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneBindRequest extends ParamEntity {
        public String phone;
        public String code;
        public String request_id;
        public String secret;
    }

    ;

    /**
     * Shares the UPDATE_PHONE key and the exact field set of UnbindPhoneRequest.
     */
    @ApiAnnotations.RequestSpec(urlKey = "UPDATE_PHONE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RebindNumberRequest extends ParamEntity {
        public int step;
        public int uid;
        public String phone;
        public String request_id;
        public String shortcode;
    }

    ;
}
