/*
 * Turns one-key login authorization into an Observable whose work starts on subscription.
 * loginAuth runs, and each result code goes first to onAuthError and then to onAuthPassed or
 * onAuthFailed. When the first attempt returns 6005 or 6006, the pre-login cache is cleared and
 * preLogin runs; on 7000 a second loginAuth follows with retry off, so there are at most two
 * attempts. The base never calls onNext or onCompleted, so emitting and completing are left to the
 * subclass hooks.
 */
package com.quavatro.cyvozo.business.onekey;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginJiguangCode;

import rx.Observable;
import rx.Subscriber;

/**
 * @descibe 一键登录授权任务  功能包括发起系统授权et.
 */
public abstract class OneKeyAuthTask<T> {

    public Observable<T> requestAuth() {
        // Each subscribe starts a new authorization, because nothing runs until then.
        return Observable.create(subscriber -> {
            startVerify(subscriber);
        });
    }

    private void startVerify(Subscriber subscriber) {
        verifyLogin(subscriber, true);
    }

    private void verifyLogin(final Subscriber subscriber, boolean isRetry) {
        JVerificationInterface.loginAuth(AppContext.getContext(), 10_000, (code, content, operator) -> {
            onLoginAuthResult(subscriber, isRetry, code, content, operator);
        });
    }

    // 6000、6005、6006 以外的结果码按失败回调；
    // 6005、6006 在允许重试时先预取号再重新授权，其余情况回调授权返回的内容
    private void onLoginAuthResult(Subscriber subscriber, boolean isRetry, int code, String content, String operator) {
        onAuthError(subscriber, code);
        if (code == 6000 || code == 6005 || code == 6006) {
            // On the second attempt isRetry is false, so a repeat 6005 or 6006 goes to
            // onAuthPassed instead of retrying again.
            if ((code == 6005 || code == 6006) && isRetry) {
                preLoginAndVerify(subscriber);
            } else {
                onAuthPassed(subscriber, content);
            }
        } else {
            onAuthFailed(subscriber, code);
        }
    }

    // 重试时先进行预取号
    private void preLoginAndVerify(final Subscriber subscriber) {
        JVerificationInterface.clearPreLoginCache(AppContext.getContext());
        JVerificationInterface.preLogin(AppContext.getContext(), 3000, (code, message, operator, sessionId) -> {
            onPreLoginResult(subscriber, code, message, operator, sessionId);
        });
    }

    private void onPreLoginResult(Subscriber subscriber, int code, String message, String operator, String sessionId) {
        TrackLoginJiguangCode model = new TrackLoginJiguangCode();
        model.code = code + "";
        EventTracker.track(model);

        // The code is tracked as a string before branching. For any code other than 7000, the base
        // calls onAuthFailed and then ends the stream itself with an AuthException carrying that
        // code.
        if (code != 7000) {
            onAuthFailed(subscriber, code);
            subscriber.onError(new AuthException(1, "login_type_ji_guang", "授权失败", code, ""));
        } else {
            verifyLogin(subscriber, false);
        }
    }

    // 每次收到授权结果码时回调
    protected abstract void onAuthError(Subscriber subscriber, int code);

    // 授权可用时回调授权返回的内容
    protected abstract void onAuthPassed(Subscriber subscriber, String content);

    // 授权失败时回调结果码
    protected abstract void onAuthFailed(Subscriber subscriber, int code);
}
