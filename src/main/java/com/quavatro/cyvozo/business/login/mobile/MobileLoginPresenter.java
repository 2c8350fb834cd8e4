/*
 * Runs the mobile-number and visitor login flows for a login view. sendVerifyCode requests an SMS
 * code, reports the outcome to the caller's callback and to the tracker, and stores the returned
 * request id. loginWithPhone later passes that id, together with the code, to MobileLoginModel.
 * loginWithPhone and loginAsVisitor both store their chain in one subscription field, so
 * cancelLogin stops whichever one was started last. Visitor login sends a hash built from the IMEI
 * and channel id and, on success, writes the result into LoginService itself rather than through
 * LoginResultSubscriber.
 */
package com.quavatro.cyvozo.business.login.mobile;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.login.LoginLoadingTransformer;
import com.quavatro.cyvozo.business.login.LoginNotifier;
import com.quavatro.cyvozo.business.login.LoginResultSubscriber;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.LoginViewContract;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.sms.verifycode.SendSmsVerifyCodeResult;
import com.quavatro.cyvozo.business.sms.verifycode.SmsVerifyCodeApi;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Subscription;

public class MobileLoginPresenter {
    /**
     * Gets one call per code response: onSuccess only when the request succeeded with a result,
     * onFailure otherwise, and onFailure also when the request errors.
     */
    public interface SendCodeCallback {
        /**
         * 验证码发送成功
         */
        void onSuccess();

        /**
         * 验证码发送失败
         */
        void onFailure();
    }

    private final LoginViewContract loginView;
    private final String source;
    private Subscription subscription;
    /**
     * Set from a successful code response and read by loginWithPhone; it is null before any code
     * is requested and empty after a failed request.
     */
    private String requestId;

    public MobileLoginPresenter(LoginViewContract loginView, String source) {
        this.loginView = loginView;
        this.source = source;
    }

    public void sendVerifyCode(int countryCodeNum, String phone, final SendCodeCallback callback) {
        String fullPhone = LoginSecretUtil.getFullPhone(String.valueOf(countryCodeNum), phone);
        String countryCode = getCountryCode(countryCodeNum);
        String phoneSecret = LoginSecretUtil.getPhoneSecret(String.valueOf(countryCodeNum), phone);
        // This chain is not kept in subscription, so cancelLogin does not stop a pending code
        // request.
        SmsVerifyCodeApi.requestVerifyCode(fullPhone, countryCode, phoneSecret, "login")
            .doOnNext(response -> handleVerifyCodeResponse(callback, response))
            .doOnError(e -> callback.onFailure())
            .subscribe(new DefaultSubscriber("Get VerifyCode"));
    }

    private void handleVerifyCodeResponse(SendCodeCallback callback, HttpResponse<SendSmsVerifyCodeResult> response) {
        // Success needs both the success flag and a result entity; a success flag with no entity
        // takes the failure branch.
        if (response.isSuccess() && response.getResultEntity() != null) {
            SendSmsVerifyCodeResult result = response.getResultEntity();
            // Tracked with code "0" and an empty message on success, and with "-1" and the toast
            // text on failure.
            LoginTracker.trackLoginAuthPhone("0", "", source);
            requestId = result.request_id;
            callback.onSuccess();
        } else {
            String toastMsg = AppContext.getString(R.string.login_phone_get_captcha_fail);
            LoginTracker.trackLoginAuthPhone("-1", toastMsg, source);
            DialogHelper.showMessage(loginView.getActivity(), toastMsg);
            callback.onFailure();
            requestId = "";
        }
    }

    public void loginWithPhone(int countryCodeNum, String phone, String code) {
        String phoneSecret = LoginSecretUtil.getFullPhone(String.valueOf(countryCodeNum), phone);
        // Uses whatever requestId the last code response left, so a login before any code was sent
        // passes null.
        subscription = new MobileLoginModel().login(countryCodeNum, phone, code, requestId, phoneSecret)
            .compose(new LoginLoadingTransformer(loginView))
            .subscribe(new LoginResultSubscriber(loginView, "login_type_phone", source));
    }

    public void cancelLogin() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * For example, 86 maps to "cn", while 1 or 852 map to "other".
     */
    private static String getCountryCode(int countryCodeNum) {
        if (countryCodeNum == 86) {
            return "cn";
        }
        return "other";
    }


    public String getSource() {
        return source;
    }

    /**
     * 游客登陆
     */
    public void loginAsVisitor() {
        String channel = ServiceLocator.getInstance().getService(ChannelConfig.class).getChannelId();
        String imei = ServiceLocator.getInstance().getService(AtomService.class).getImei();
        // For example, IMEI "A" and channel "B" give "visitor_login#A#B", which is then hashed
        // into the secret.
        String originSecret = "visitor_login#".concat(imei).concat("#").concat(channel);
        String secret = FileHashing.hashString(originSecret);

        VisitorLoginRequestParam visitorParam = new VisitorLoginRequestParam();
        visitorParam.secret = secret;
        subscription = HttpRequester.requestGet(visitorParam, new HttpResponse(LoginResultModel.class), null, (byte) 0)
            .subscribe(new DefaultSubscriber("LaunchLoginPresenter.loginForVisitor()") {
                @Override
                public void onNext(Object response2) {
                    // The raw HttpResponse was built for LoginResultModel, so this unchecked cast
                    // matches what is parsed.
                    handleVisitorLogin((HttpResponse<LoginResultModel>) response2);
                }

                public void handleVisitorLogin(HttpResponse<LoginResultModel> response) {
                    // DefaultSubscriber's own onNext runs first, before the success check.
                    super.onNext(response);
                    LoginResultModel loginR = response.getResultEntity();
                    // A failed response or a missing entity ends here, and no login state is
                    // changed.
                    if (!response.isSuccess() || loginR == null) {
                        return;
                    }

                    //登录成功
                    LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                    // The login type is set before the result is saved, and the session is stored
                    // after it, before listeners are notified.
                    loginService.setLoginType(new LoginTypeModel("login_type_visitor"));
                    // Saved with isVisitor set to true, matching the visitor login type.
                    loginR.isVisitor = true;
                    loginService.login(loginR);
                    loginService.putSession(loginR.uid, loginR.session);

                    LoginNotifier.notifyLoginChanged(true);
                }
            });
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUT_VISITOR_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class VisitorLoginRequestParam extends ParamEntity {
        /**
         * 机器号、渠道号拼接后经哈希得到的校验串
         */
        public String secret;
    }
}
