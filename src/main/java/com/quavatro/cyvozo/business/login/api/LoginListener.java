package com.quavatro.cyvozo.business.login.api;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import rx.Subscriber;

/**
 * Receives the answer of a session check: valid, expired (the server's error 604), or no session
 * to check. An expired session shows the session-expired notice unless a subclass handles it.
 */
public class LoginListener extends Subscriber<HttpResponse2<CheckSessionResult>> {

    /** The server's error code for a session that is no longer valid. */
    public static final int SESSION_EXPIRED = 604;

    public void onSessionEmpty() {
    }

    public void onSessionValid() {
    }

    public void onSessionExpired() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService != null) {
            loginService.showSessionExpiredIfNeed();
        }
    }

    @Override
    public void onNext(HttpResponse2<CheckSessionResult> response) {
        if (response.isSuccess()) {
            onSessionValid();
        } else if (response.getErrorCode() == SESSION_EXPIRED) {
            onSessionExpired();
        }
    }

    /** The session could not be checked: the request failed. */
    public void onNetworkError() {
    }

    @Override
    public void onError(Throwable e) {
        IKLog.error("session check failed: %s", e);
        onNetworkError();
    }

    @Override
    public void onCompleted() {
    }
}
