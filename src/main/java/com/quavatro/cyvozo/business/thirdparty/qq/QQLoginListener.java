/*
 * Receives the Tencent SDK's login callbacks and turns them into the outcome of one RxJava login.
 * From a successful SDK response it parses the token, expiry and openid and stores them on the
 * Tencent instance. It then sends them to QQLoginApi, together with a freshly computed 30-day
 * expiry and a secret. The server reply decides between onNext followed by onCompleted, and
 * onError. Most terminal paths clear the subscriber reference afterwards, making the listener
 * single-use.
 */
package com.quavatro.cyvozo.business.thirdparty.qq;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.thirdparty.profile.QqProfileSyncTask;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

class QQLoginListener implements IUiListener {

    private com.tencent.tauth.Tencent tencent;
    private int targetUid;
    private Subscriber<? super LoginResultModel> subscriber;

    QQLoginListener(Subscriber<? super LoginResultModel> subscriber,
            Tencent tencent, int targetUid) {
        this.subscriber = subscriber;
        this.tencent = tencent;
        this.targetUid = targetUid;
    }

    @Override
    public void onComplete(Object response) {
        // The SDK hands over a plain Object; anything other than a non-empty JSONObject is
        // reported as an empty response.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            if (json.length() == 0) {
                subscriber.onError(new AuthException(1, "login_type_qq", "", -1, "response is empty"));
                return;
            }
            parseLoginInfo(json);
        } else {
            subscriber.onError(new AuthException(1, "login_type_qq", "", -1, "response is empty"));
        }
    }

    private void parseLoginInfo(JSONObject o) {
        try {
            // getString throws JSONException when a key is missing, which lands in the catch
            // below; empty values pass through.
            String access_token = o.getString("access_token");
            String expires_in = o.getString("expires_in");
            String open_id = o.getString("openid");
            // The token and openid are stored on the Tencent instance only when all three values
            // are non-empty. The server request goes ahead either way.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(open_id)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(open_id);
            }
            // The expiry comes from DateTimeUtils' 30-day helpers, not from the SDK's expires_in.
            // The same date string feeds both the expire_time parameter and the secret.
            long timePlus30Days = DateTimeUtils.getTimePlus30Days();
            String dateTimePlus30Days = DateTimeUtils.getDateTimePlus30Days();
            LoginSecretUtil.saveExpiresTime(timePlus30Days);

            // doOnError and doOnNext sit before observeOn, so error reporting and onLoginResponse
            // run on whatever thread HttpRequester emits on. Only the DefaultSubscriber runs on
            // the main thread.
            QQLoginApi.login(open_id, access_token, dateTimePlus30Days, LoginSecretUtil.generateSecret(open_id, dateTimePlus30Days), targetUid)
                    .doOnError(e -> subscriber.onError(new AuthException(e, 2, "login_type_qq", "", -1, "" + e)))
                    .doOnNext(this::onLoginResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber("LoginActivity loginWithThirdPlatformJ()"));

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(open_id + ""
                        + DateTimeUtils.getTimePlus30Days() + ""
                        + DateTimeUtils.getDateTimePlus30Days());
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(open_id + ""
                        + DateTimeUtils.getTimePlus30Days() + ""
                        + DateTimeUtils.getDateTimePlus30Days());
            }
        } catch (JSONException e) {
            // A missing JSON key ends the login with an error and releases the subscriber.
            subscriber.onError(new AuthException(e, 1, "login_type_qq", "", -1, "Json Parse Error"));
            subscriber = null;
        }
    }

    private void onLoginResponse(HttpResponse2<LoginResultModel> response) {
        LoginResultModel result = response.getResultEntity();
        // Success needs both the response flag and a non-null entity. If either is missing, the
        // result is an AuthException carrying the server's error code and message.
        if (response.isSuccess() && result != null) {
            // The result is emitted before the profile sync starts, and onCompleted follows once
            // the sync has been started.
            subscriber.onNext(result);
            QqProfileSyncTask task = new QqProfileSyncTask();
            task.setTencent(tencent);
            // For a non-zero target uid, the sync task's callback is set to null before it starts.
            if (targetUid != 0) {
                task.setCallback(null);
            }
            task.startSync();
            subscriber.onCompleted();
            subscriber = null;
        } else {
            subscriber.onError(new AuthException(2, "login_type_qq", response.getErrorMessage() + "", response.getErrorCode(), response.getErrorMessage()));
            subscriber = null;
        }
    }

    @Override
    public void onError(UiError uiError) {
        // A null UiError still fails the login, with a generic message and code -1.
        if (uiError == null) {
            subscriber.onError(new AuthException(1, "login_type_qq", "", -1, "error"));
        } else {
            subscriber.onError(new AuthException(1, "login_type_qq", uiError.errorMessage + "", uiError.errorCode, uiError.errorMessage));
        }
        subscriber = null;
    }

    @Override
    public void onCancel() {
        // Cancelling is reported as an AuthException with the message "QQ Cancel", not as a
        // completion, so subscribers see a user cancel as an error.
        onFailed();
    }

    private void onFailed() {
        subscriber.onError(new AuthException(1, "login_type_qq", "", -1, "QQ Cancel"));
        subscriber = null;
    }
}
