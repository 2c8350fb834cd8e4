/*
 * Finishes the one-key auth flow once the OneKeyAuthTask base class reports a result. A passed
 * check turns the login token into a server login through OneKeyLoginApi and forwards either the
 * LoginResultModel or an AuthException to the subscriber. A failed check goes straight to onError,
 * and an error code is only tracked.
 */
package com.quavatro.cyvozo.business.login.onekey;

import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.onekey.OneKeyAuthTask;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginJiguangCode;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscriber;

public class OneKeyAuthRequest extends OneKeyAuthTask<LoginResultModel> {

    @Override
    protected void onAuthPassed(Subscriber subscriber, String loginToken) {
        // The secret is derived from the same token by LoginSecretUtil, so the token and its
        // secret travel together.
        OneKeyLoginApi.requestOneKeyLogin(loginToken, LoginSecretUtil.generateSecret(loginToken))
                .subscribe(new DefaultSubscriber("OneKeyLoginPresenter.requestOneKeyAuth()") {
                    @Override
                    public void onNext(Object response) {
                        // The raw DefaultSubscriber delivers Object, hence the cast before
                        // handling.
                        onResponse((HttpResponse<LoginResultModel>) response);
                    }

                    public void onResponse(HttpResponse<LoginResultModel> response) {
                        // Lets DefaultSubscriber run its own onNext handling before the result is
                        // examined.
                        super.onNext(response);
                        LoginResultModel result = response.getResultEntity();
                        // Success needs both the success flag and a non-null result; if either is
                        // missing, the error carries the server error code both as text and as a
                        // number.
                        if (response.isSuccess() && result != null) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AuthException(1, "login_type_ji_guang",
                                    "" + response.getErrorCode(),
                                    response.getErrorCode(),
                                    response.getErrorMessage()));
                        }
                    }
                });
    }

    @Override
    protected void onAuthFailed(Subscriber subscriber, int code) {
        // Reports the task's failure code, leaving both text fields empty.
        subscriber.onError(new AuthException(1, "login_type_ji_guang", "",
                code, ""));
    }

    @Override
    protected void onAuthError(Subscriber subscriber, int code) {
        // Records the code in tracking only; the subscriber gets no event from this method.
        TrackLoginJiguangCode track = new TrackLoginJiguangCode();
        track.code = String.valueOf(code);
        EventTracker.track(track);
    }
}
