/*
 * Contract for the presenter of the account-switching screen. It opens the login page, deletes,
 * selects and switches accounts, and logs in again through an account's platform. It also shows
 * messages, closes the screen, and receives activity results and login success.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Intent;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

public interface AccountActivityPresenter {
    void showLoginPage();

    void deleteAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    void selectAccount(UserAccountListInfoEntity.UserAccountInfoEntity accountInfo);

    void onAccountSelected(UserAccountListInfoEntity.UserAccountInfoEntity accountInfo);

    void initView();

    void showMessage(String msg);

    void loginByPlatform(UserAccountListInfoEntity.UserAccountInfoEntity account);

    void finishActivity();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onLoginSuccess(LoginResultModel result);

    void switchAccountTo(UserAccountListInfoEntity.UserAccountInfoEntity account);
}
