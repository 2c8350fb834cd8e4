/*
 * Runs WeChat login in two halves. login checks that WeChat is installed, registers the app and
 * sends a SendAuth request, then returns an Observable that only stores its subscriber in a field.
 * When a WeChatAuthEvent later reaches onEventMainThread, the code in its extras is exchanged with
 * the server through WeChatLoginApi, and the result or error is pushed to that stored subscriber.
 * The subscriber and targetUid fields link the two halves, so the returned Observable must be
 * subscribed before the event arrives, and only the latest subscription receives the outcome. Any
 * failure before the request is sent returns Observable.error at once.
 */
package com.quavatro.cyvozo.business.thirdparty.wechat;

import android.app.Activity;
import android.content.Intent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.thirdparty.ThirdPartyLogin;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Subscriber;

public class WeChatLogin implements ThirdPartyLogin {
    /**
     * Created once per instance with the application context; registerApp, sendReq and
     * isWXAppInstalled all go through this one instance.
     */
    private final IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID", false);
    /**
     * Set when the Observable from login is subscribed; onEventMainThread ends it with onNext plus
     * onCompleted, or with onError. A second subscription replaces the first.
     */
    private Subscriber<? super LoginResultModel> subscriber;
    private int targetUid;

    @Override
    public Observable<LoginResultModel> login(Activity activity, int targetUid) {
        // Kept so the server request made later in onEventMainThread uses the uid from the most
        // recent login call.
        this.targetUid = targetUid;

        // 微信未安装
        if (!isInstalled(activity)) {
            return Observable.error(new AuthException(1, "login_type_wx", "请检查您的微信是否正确安装", -1,
                    "wechat not installed"));
        }

        // Registration must succeed before sendReq. A false result gets the same user-facing
        // message as a failed sendReq; only the detail text tells the two apart.
        boolean registerApp = api.registerApp("YOUR_WECHAT_APP_ID");
        if (ServiceLocator.getInstance().isDebug()) IKLog.verbose("registerApp() success: " + registerApp);
        if (!registerApp) {
            return Observable.error(new AuthException(1, "login_type_wx", "授权失败", -1,
                    "registerApp not success"));
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // A true result only means the request was handed to WeChat; the user's answer arrives
        // later through onEventMainThread.
        final boolean sendReq = api.sendReq(req);
        if (ServiceLocator.getInstance().isDebug()) IKLog.verbose("sendReq() success: " + sendReq);
        if (!sendReq) {
            return Observable.error(new AuthException(1, "login_type_wx", "授权失败", -1,
                    "sendReq not success"));
        }

        //noinspection Convert2Lambda,Anonymous2MethodRef
        return Observable.create(new Observable.OnSubscribe<LoginResultModel>() {
            @Override
            public void call(Subscriber<? super LoginResultModel> subscriber) {
                // Nothing is emitted here. The subscriber is parked until onEventMainThread ends
                // it, so an Observable that is never subscribed never sees the result.
                setSubscriber(subscriber);
            }
        });
    }

    private void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return api.isWXAppInstalled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Second half of the flow. A null extras is reported as an authorization failure with type 1,
     * and the server is not contacted.
     */
    public void onEventMainThread(WeChatAuthEvent event) {
        if (event.extras == null) {
            subscriber.onError(new AuthException(1,
                    "login_type_wx", "授权失败", -1,
                    "event.bundle == null"));
            return;
        }

        // The code is passed on as-is; if the key is missing, getString yields null and that null
        // is still sent.
        String code = event.extras.getString("_wxapi_sendauth_resp_token");
        String secret = LoginSecretUtil.generateSecret("", "");

        WeChatLoginApi.requestLogin(code, secret, targetUid)
                .subscribe(new DefaultSubscriber("") {
                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((HttpResponse2) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors reach the login subscriber unwrapped, unlike every other
                        // failure in this class, which is an AuthException.
                        super.onError(e);
                        subscriber.onError(e);
                    }

                    public void handleLoginResult(HttpResponse2<LoginResultModel> result) {
                        LoginResultModel data = result.getResultEntity();
                        // Success needs both isSuccess and a non-null entity. Otherwise the
                        // server's error code and message go into an AuthException of type 2,
                        // which separates server-side failures from the type 1 client-side ones
                        // above.
                        if (result.isSuccess() && data != null) {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AuthException(
                                    2,
                                    "login_type_wx",
                                    "登录失败：" + result.getErrorMessage(),
                                    result.getErrorCode(),
                                    result.getErrorMessage()));
                        }
                    }
                });
    }
}
