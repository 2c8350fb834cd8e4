/*
 * Callbacks that AccountListPresenterImpl drives: the loading indicator, list contents, switching,
 * per-platform re-login, closing the screen, and enabling or disabling the add-account entry.
 */
package com.quavatro.cyvozo.business.multiaccount;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

import java.util.List;

public interface AccountListView {
    public void startLoading();

    public void cancelLoadingNotToast();

    public void addAccount(List<UserAccountListInfoEntity.UserAccountInfoEntity> accounts);

    public void changeAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void qqLogin(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void weChatLogin(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void weiBoLogin(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void phoneLogin(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void exitView();

    /**
     * Called when no session is stored for the account, when the stored session has expired, or
     * when the session check hits a network error.
     */
    public void sessionTimeoutLogout(UserAccountListInfoEntity.UserAccountInfoEntity entity);

    public void removeAccountItemView(int uid);

    public void refreshAccountItemView();

    public void allowAddAccountView();

    public void prohibitAddAccountView();

    /**
     * Receives the login result carried by PhoneAccountChangedEvent.
     */
    public void changePhoneAccount(LoginResultModel loginResultModel);
}
