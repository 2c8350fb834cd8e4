/*
 * Receives the Weibo SDK's authorization callbacks for one login attempt and turns each into
 * exactly one terminal signal on the Rx subscriber given at construction. On success it checks the
 * token, stores it and its expiry, derives a secret from the uid and the expiry, and exchanges
 * them with the server through WeiboLoginApi. Cancel and failure callbacks end the subscriber with
 * an AuthException of type 1, while failures after the request is made use type 2.
 */
package com.quavatro.cyvozo.business.thirdparty.weibo;

import android.os.Bundle;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboTokenStore;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import rx.Subscriber;

public class WeiboAuthListener implements WbAuthListener {
    private Subscriber<? super LoginResultModel> subscriber;
    private int targetUid;

    /**
     * WeiboLogin creates one listener per subscription, so each subscriber here belongs to a
     * single authorize call.
     */
    public WeiboAuthListener(final Subscriber<? super LoginResultModel> subscriber, final int targetUid) {
        super();
        this.subscriber = subscriber;
        this.targetUid = targetUid;
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // Three checks each end in onError with type 1: a null token, a token with no Bundle, and
        // a token rebuilt from that Bundle that is null or no longer session-valid.
        if (oauth2AccessToken == null) {
            subscriber.onError(new AuthException(1, "login_type_sina", "授权失败", -1,
                    "oauth2AccessToken == null"));
            return;
        }
        Bundle bundle = oauth2AccessToken.getBundle();
        if (bundle == null) {
            subscriber.onError(new AuthException(1, "login_type_sina", "授权失败", -1,
                    "bundle == null"));
            return;
        }

        // Rebuilding from the Bundle and checking isSessionValid stops an expired token here,
        // before anything is saved.
        final Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (accessToken == null || !accessToken.isSessionValid()) {
            subscriber.onError(new AuthException(1, "login_type_sina", "授权失败", -1,
                    "accessToken == null"));
            return;
        }

        // Saving happens only after every check passes, so a token that fails them is never
        // stored.
        SinaWeiboTokenStore.save(AppContext.getApplication(), accessToken);

        final String openid = accessToken.getUid();
        final long expiredTime = accessToken.getExpiresTime();
        // The same expiry value is saved, turned into a decimal string for the secret, and later
        // sent as expire_time. For example, 7200 becomes "7200" in both the secret and the
        // request.
        LoginSecretUtil.saveExpiresTime(expiredTime);
        final String token = accessToken.getToken();
        final String generateSecret = LoginSecretUtil.generateSecret(openid, String.valueOf(expiredTime));

        WeiboLoginApi.requestLogin(openid, token, expiredTime, generateSecret, targetUid)
                .subscribe(
                        new DefaultSubscriber("LoginDialogActivity_" +
                                "SafeSecretLoadListener") {
                            @Override
                            public void onNext(Object o) {
                                handleLoginResult((HttpResponse2) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network errors are wrapped in a type 2 AuthException whose
                                // detail is the throwable's toString. WeChatLogin forwards them
                                // unwrapped instead.
                                super.onError(e);
                                subscriber.onError(new AuthException(2, "login_type_sina", "登录失败", -1, "" + e));
                            }

                            public void handleLoginResult(HttpResponse2<LoginResultModel> result) {
                                LoginResultModel data = result.getResultEntity();
                                // This uses the same success rule as WeChatLogin: isSuccess plus a
                                // non-null entity gives onNext then onCompleted. Anything else
                                // carries the server's error code and message.
                                if (result.isSuccess() && data != null) {
                                    subscriber.onNext(data);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new AuthException(
                                            2,
                                            "login_type_sina",
                                            "登录失败：" + result.getErrorMessage(),
                                            result.getErrorCode(),
                                            result.getErrorMessage()));
                                }
                            }
                        });
    }

    @Override
    public void cancel() {
        // A user cancel ends the subscriber through onError with type 1 and an empty detail, not
        // through onCompleted.
        subscriber.onError(new AuthException(1, "login_type_sina", "取消登录", -1, ""));
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        // A null error message still ends the subscriber, so the login Observable does not wait
        // without end.
        if (errorMessage == null) {
            subscriber.onError(new AuthException(1, "login_type_sina", "授权失败", -1, "error"));
            return;
        }

        // The detail joins the SDK code and message: for example, code 5 with message "x" gives
        // "5: x".
        subscriber.onError(new AuthException(1,
                "login_type_sina",
                "授权失败：" + errorMessage.getErrorMessage(),
                -1,
                "" + errorMessage.getErrorCode() + ": " + errorMessage.getErrorMessage()));
    }
}
