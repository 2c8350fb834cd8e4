package com.quavatro.cyvozo.business.login;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

import rx.d_2;

public class LoginLoadingTransformer implements d_2.c_2<LoginResultModel, LoginResultModel> {
    private LoginViewContract view;

    public LoginLoadingTransformer(LoginViewContract view) {
        this.view = view;
    }

    public d_2<LoginResultModel> applyLoading(d_2<LoginResultModel> src) {
        return src
                .b(view::showLoading)
                .a((rx.b.b_2<Throwable>) this::onLoadError)
                .a(this::onLoadFinished);
    }

    private void onLoadError(Throwable e) {
        view.hideLoading();
    }

    private void onLoadFinished() {
        view.hideLoading();
    }

    @Override
    public d_2<LoginResultModel> call(d_2<LoginResultModel> loginResultModelObservable) {
        return applyLoading(loginResultModelObservable);
    }
}
