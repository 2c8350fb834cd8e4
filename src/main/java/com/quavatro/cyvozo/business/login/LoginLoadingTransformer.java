/*
 * Wraps a login result stream so that the view's loading indicator appears when the stream is
 * subscribed and is hidden again once the stream errors or completes. As an RxJava Transformer,
 * call just delegates to applyLoading.
 */
package com.quavatro.cyvozo.business.login;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

import rx.Observable;

public class LoginLoadingTransformer implements Observable.Transformer<LoginResultModel, LoginResultModel> {
    private LoginViewContract view;

    public LoginLoadingTransformer(LoginViewContract view) {
        this.view = view;
    }

    public Observable<LoginResultModel> applyLoading(Observable<LoginResultModel> src) {
        // These side effects only observe events. Items and errors reach the downstream subscriber
        // unchanged.
        return src
                .doOnSubscribe(view::showLoading)
                .doOnError(this::onLoadError)
                .doOnCompleted(this::onLoadFinished);
    }

    private void onLoadError(Throwable e) {
        view.hideLoading();
    }

    private void onLoadFinished() {
        view.hideLoading();
    }

    @Override
    public Observable<LoginResultModel> call(Observable<LoginResultModel> loginResultModelObservable) {
        return applyLoading(loginResultModelObservable);
    }
}
