/*
 * Implements ThirdPartyLogin with the Tencent SDK. When the QQ package is absent, login returns an
 * AuthException error straight away. Otherwise it returns a lazy Observable: subscribing creates a
 * QQLoginListener and starts the SDK login, so nothing happens until subscribe. The listener is
 * kept in a field so that onActivityResult can hand the returned Intent to the SDK, which then
 * calls back into that listener. The host Activity must therefore forward its results here.
 */
package com.quavatro.cyvozo.business.thirdparty.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.thirdparty.ThirdPartyLogin;
import com.tencent.tauth.Tencent;

import rx.Observable;
import rx.Subscriber;

public class QQLogin implements ThirdPartyLogin {

    private QQLoginListener listener;

    @Override
    public Observable<LoginResultModel> login(Activity activity, int targetUid) {
        if (!isInstalled(activity)) {
            return Observable.error(new AuthException(1, "login_type_qq", "请检查您的QQ是否正确安装", -1, "qq not installed"));
        } else {
            Tencent tencent = Tencent.createInstance("", activity.getApplicationContext());
            // Observable.create defers the work, so each subscription starts a fresh SDK login.
            return Observable.create((Observable.OnSubscribe<LoginResultModel>) subscriber -> doLogin(tencent, targetUid, activity, subscriber));
        }
    }

    private void doLogin(Tencent tencent, int targetUid, Activity activity, Subscriber subscriber) {
        // Overwriting the field means only the latest login receives forwarded activity results.
        listener = new QQLoginListener(subscriber, tencent, targetUid);
        tencent.login(activity, "all", listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Before any login the listener is null, and the result is ignored.
        Optional.ofNullable(listener)
                .ifPresent(l -> handleActivityResult(requestCode, resultCode, intent, l));
    }

    private static void handleActivityResult(int requestCode, int resultCode, Intent intent, QQLoginListener l) {
        Tencent.onActivityResultData(requestCode, resultCode, intent, l);
    }

    @Override
    public boolean isInstalled(Activity activity) {
        boolean installed = false;
        try {
            // The package is looked up through PackageManager; an absent package throws
            // NameNotFoundException, which is returned as false.
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return installed;
        }
    }
}
