/*
 * Starts Weibo SSO login. login creates an SsoHandler for the activity if there is none, and
 * returns an Observable that, on each subscription, calls authorize with a new WeiboAuthListener
 * bound to that subscriber. The SDK's answer comes back as an activity result, which
 * onActivityResult passes to the handler so it can call the listener.
 */
package com.quavatro.cyvozo.business.thirdparty.weibo;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.thirdparty.ThirdPartyLogin;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import rx.Observable;
import rx.Subscriber;

public class WeiboLogin implements ThirdPartyLogin {
    private SsoHandler ssoHandler;

    public WeiboLogin() {
    }

    @Override
    public Observable<LoginResultModel> login(Activity activity, int targetUid) {
        // The handler is built once and reused, so it stays tied to the first activity passed to
        // login or isInstalled.
        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(activity);
        }
        return Observable.create(new Observable.OnSubscribe<LoginResultModel>() {

            @Override
            public void call(Subscriber<? super LoginResultModel> subscriber) {
                authorize(targetUid, subscriber);
            }
        });
    }

    private void authorize(int targetUid, Subscriber subscriber) {
        ssoHandler.authorize(new WeiboAuthListener(subscriber, targetUid));
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        // Nothing happens when no handler exists yet, that is, before login or isInstalled has
        // been called.
        Optional.ofNullable(ssoHandler).ifPresent(handler -> dispatchAuthResult(requestCode, resultCode, data, handler));
    }

    private static void dispatchAuthResult(int requestCode, int resultCode, Intent data, SsoHandler handler) {
        handler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public boolean isInstalled(Activity activity) {
        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(activity);
        }
        return ssoHandler.isWbAppInstalled();
    }
}
