/*
 * Operations the login screen exposes: the loading indicator, switching to the mobile or one-key
 * page, and navigation after login.
 */
package com.quavatro.cyvozo.business.login;

import android.app.Activity;

public interface LoginViewContract {
    void showPerfectInfoView();
    void showPerfectInfoStepView();
    void startMainActivity();
    Activity getActivity();
    void showLoading();
    void hideLoading();
    void showMobileLoginView();
    void showOneKeyLoginView();
}
