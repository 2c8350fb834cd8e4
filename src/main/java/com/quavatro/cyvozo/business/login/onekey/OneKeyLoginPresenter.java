/*
 * Drives one one-key login attempt for a view. startLogin runs OneKeyAuthRequest through
 * LoginLoadingTransformer into LoginResultSubscriber and keeps the Subscription, so stopLogin or a
 * restart can cancel it. The login token is fixed at construction and passed to the subscriber.
 */
package com.quavatro.cyvozo.business.login.onekey;

import com.quavatro.cyvozo.business.login.LoginLoadingTransformer;
import com.quavatro.cyvozo.business.login.LoginResultSubscriber;
import com.quavatro.cyvozo.business.login.LoginViewContract;

import rx.Subscription;

public class OneKeyLoginPresenter {

    private final String loginToken;
    private LoginViewContract view;
    private Subscription subscription;

    public OneKeyLoginPresenter(LoginViewContract view, String loginToken) {
        this.view = view;
        this.loginToken = loginToken;
    }

    public void startLogin() {
        // Cancels any running attempt first, so a repeated start leaves only one live
        // subscription.
        unsubscribe();
        subscription = new OneKeyAuthRequest()
                .requestAuth()
                .compose(new LoginLoadingTransformer(view))
                .subscribe(new LoginResultSubscriber(view, "login_type_ji_guang", loginToken));
    }

    public void stopLogin() {
        unsubscribe();
    }

    private void unsubscribe() {
        // Null before the first startLogin.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void showMobileLogin() {
        view.showMobileLoginView();
    }

    public String getLoginToken() {
        return loginToken;
    }
}
