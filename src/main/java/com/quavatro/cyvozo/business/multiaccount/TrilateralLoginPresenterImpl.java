/*
 * Runs QQ, WeChat and Weibo logins for an account list and switches the app to the resulting
 * account. Each of the three login methods logs and tracks the click, then subscribes to its
 * helper's login observable with the account's uid (0 when adding a new account). While that login
 * is subscribed, loginState records the platform so onActivityResult can route the result to the
 * right helper. A LoginResultSubscriber then either stores the session for a new account or
 * applies the result and switches to the existing account, and on failure tracks, shows a dialog
 * or toasts. Subscriptions are collected and released in finishActivity, and the WeChat helper is
 * registered on EventBus in initView and unregistered in showLoginPage.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.event.LoginAccountChangedEvent;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.thirdparty.ThirdPartyLogin;
import com.quavatro.cyvozo.business.thirdparty.qq.QQLogin;
import com.quavatro.cyvozo.business.thirdparty.wechat.WeChatLogin;
import com.quavatro.cyvozo.business.thirdparty.weibo.WeiboLogin;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TrilateralLoginPresenterImpl implements AccountActivityPresenter {
    private static final String TAG = "";
    //第三方登录
    private ThirdPartyLogin qqLoginHelper = new QQLogin();
    private ThirdPartyLogin wechatLoginHelper = new WeChatLogin();
    private ThirdPartyLogin weiboLoginHelper = new WeiboLogin();
    /**
     * Holds every login subscription so finishActivity can release them at once; an RxJava
     * CompositeSubscription that is already unsubscribed also unsubscribes anything added to it
     * afterwards.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * 0 means no login in flight, 1 QQ, 2 WeChat, 3 Weibo; set in doOnSubscribe, reset to 0 in
     * doOnTerminate, read only by onActivityResult.
     */
    private int loginState = 0;

    // 由哪个页面调进入的账号列表
    private String fromSource = "";

    /**
     * Must also be an Activity, because each login method casts it to Activity.
     */
    private LoadingView view;
    /**
     * Set by deleteAccount and read by onLoginSuccess, which replaces its login_info and refreshes
     * the UI with it.
     */
    private UserAccountListInfoEntity.UserAccountInfoEntity selectedAccount;

    public TrilateralLoginPresenterImpl(LoadingView view) {
        this.view = view;
    }

    @Override
    public void showMessage(String fromPage) {
        fromSource = fromPage;
    }

    @Override
    public void initView() {
        // The check keeps repeated initView calls from registering the same subscriber twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(wechatLoginHelper)) {
            EventBus.getDefault().register(wechatLoginHelper);
        }
    }

    @Override
    public void showLoginPage() {
        // Only the WeChat helper is registered on EventBus here, so it is the only one
        // unregistered.
        if (EventBus.getDefault().isRegistered(wechatLoginHelper)) {
            EventBus.getDefault().unregister(wechatLoginHelper);
        }
    }

    @Override
    public void selectAccount(UserAccountListInfoEntity.UserAccountInfoEntity info) {
        IKLog.info("TrilateralLoginPresenterImpl.qqLogin()");

        LoginTracker.trackLoginClick("", "qq");

        // A null info means a new account is being added and uid 0 is passed; a non-null info must
        // carry login_info.
        int uid = info == null ? 0 : info.login_info.uid;

        Subscription subscription = qqLoginHelper.login((Activity) view, uid)
                .doOnSubscribe(() -> {
                    view.startLoading();
                    loginState = 1;
                })
                .doOnTerminate(() -> loginState = 0)
                .subscribe(new LoginResultSubscriber("qq", info));

        subscriptions.add(subscription);
    }

    @Override
    public void onAccountSelected(UserAccountListInfoEntity.UserAccountInfoEntity info) {
        IKLog.info("TrilateralLoginPresenterImpl.wechatLogin()");

        LoginTracker.trackLoginClick("", "weixin");

        int uid = info == null ? 0 : info.login_info.uid;

        Subscription subscription = wechatLoginHelper.login((Activity) view, uid)
                .doOnSubscribe(() -> {
                    view.startLoading();
                    loginState = 2;
                })
                .doOnTerminate(() -> loginState = 0)
                .subscribe(new LoginResultSubscriber("weixin", info));

        subscriptions.add(subscription);
    }

    @Override
    public void loginByPlatform(UserAccountListInfoEntity.UserAccountInfoEntity info) {
        IKLog.info("TrilateralLoginPresenterImpl.weiBoLogin()");

        LoginTracker.trackLoginClick("", "weibo");

        int uid = info == null ? 0 : info.login_info.uid;

        Subscription subscription = weiboLoginHelper.login((Activity) view, uid)
                .doOnSubscribe(() -> {
                    view.startLoading();
                    loginState = 3;
                })
                .doOnTerminate(() -> loginState = 0)
                .subscribe(new LoginResultSubscriber("weibo", info));

        subscriptions.add(subscription);
    }

    @Override
    public void deleteAccount(UserAccountListInfoEntity.UserAccountInfoEntity account) {
        selectedAccount = account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the helper whose login is in flight gets the result; for example after
        // selectAccount subscribes, loginState is 1 and QQ receives it, while with state 0 the
        // result is ignored.
        switch (loginState) {
            case 1:
                qqLoginHelper.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                wechatLoginHelper.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                weiboLoginHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void finishActivity() {
        showLoginPage();
        // Unregisters the WeChat helper first, then cancels any login still running.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void switchAccountTo(UserAccountListInfoEntity.UserAccountInfoEntity info) {
        IKLog.info(TAG, "***no click******changeAccount（）");
        // Listeners are notified before the switch, and realChangeAccount then logs the account in
        // and refreshes the UI.
        ServiceLocator.getInstance().getService(LoginService.class).notifyChanged();
        realChangeAccount(info);
    }

    @Override
    public void onLoginSuccess(LoginResultModel loginResult) {
        if (selectedAccount != null) {
            selectedAccount.login_info = loginResult;
        }
        // The secret check runs on the new result before the account-change event is posted.
        verifyLoginSecret(loginResult);
        ServiceLocator.getInstance().postEvent("event_account_change",
                new LoginAccountChangedEvent(selectedAccount.user_info.portrait));
        view.refreshSelectAccountUI(selectedAccount);
    }

    /**
     * Builds the local string as uid, "#", session from LoginService, e.g. uid 123 and session
     * "abc" give "123#abc", hashes it with FileHashing.hashString and compares it with the
     * result's secret; a null model returns at once.
     */
    private void verifyLoginSecret(LoginResultModel model) {

        IKLog.info(TAG, "***no click******onLoginComplete（）");
        if (model == null) {
            return;
        }

        String secret = model.secret;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        String localSecret = "" + loginService.getUid() + "#" + loginService.getSession() + "";

        if (!TextUtils.isEmpty(secret) && secret.equals(FileHashing.hashString(localSecret))) {
            return;
        }
    }

    /**
     * Receives one platform's login result; platform is the tracking tag ("qq", "weixin" or
     * "weibo"), and account is null when a new account is being added.
     */
    private class LoginResultSubscriber extends Subscriber<LoginResultModel> {
        private String platform;
        private UserAccountListInfoEntity.UserAccountInfoEntity account;

        public LoginResultSubscriber(String platform, UserAccountListInfoEntity.UserAccountInfoEntity account) {
            this.platform = platform;
            this.account = account;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable ex) {
            IKLog.info("LoginResultSubscriber.onError()");
            // Loading is dismissed for every error, and anything other than AuthException then
            // returns without tracking or toast.
            view.cancelLoadingNotToast();
            if (!(ex instanceof AuthException)) {
                return;
            }

            AuthException errorInfo = (AuthException) ex;

            IKLog.info("LoginResultSubscriber.onError() msg: " + errorInfo.getMessage());

            // Type 1 is tracked with getMessage; type 2 is tracked with detailMessage and, for
            // code 1005 with a known account, shows the authorization-failure dialog with that
            // account's origin name and platform.
            if (errorInfo.errorType == 1) {
                LoginTracker.trackLoginAuthThird(platform,
                        errorInfo.code,
                        errorInfo.getMessage(),
                        fromSource);
            } else if (errorInfo.errorType == 2) {
                // 账号在平台须失效
                if (errorInfo.code == 1005 && account != null) {
                    view.showAuthorFailDialog(account.origin_info.name, account.origin_info.plat);
                }

                LoginTracker.trackLoginAuthThird(platform,
                        errorInfo.code,
                        errorInfo.detailMessage,
                        fromSource);
            }

            // Code 709 is tracked as above but produces no toast.
            if (errorInfo.code == 709) {
                return;
            }

            // The generic login_fail toast appears only when the message is empty or the code is
            // -1, e.g. code -1 with message "x" still toasts while code 500 with a message does
            // not.
            boolean toastMessage = TextUtils.isEmpty(errorInfo.getMessage()) || errorInfo.code == -1;
            if (toastMessage) {
                //如果返回的错误消息为空,则提示通用错误
                ToastUtils.show(AppContext.getString(R.string.login_fail));
            }
        }

        @Override
        public void onNext(LoginResultModel model) {
            handleLoginResult(model);
        }

        public void handleLoginResult(LoginResultModel model) {
            IKLog.info("LoginResultSubscriber.onNext()");

            view.cancelLoadingNotToast();

            // With no account this is a new login, so the session is stored and the view told an
            // account was added; otherwise the result is applied to the existing account and the
            // app switches to it.
            if (account == null) {
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                loginService.putSession(model.uid, model.session);
                view.addAccountSuccess();
            } else {
                applyLoginInfo(account, model);
            }

            // Code 0 with no message records a successful third-party authorization; first_login
            // maps to 1 or 0 in the result event.
            LoginTracker.trackLoginAuthThird(platform,
                    0,
                    null,
                    fromSource);

            LoginTracker.trackLoginResult(platform,
                    model.first_login ? 1 : 0,
                    0,
                    null,
                    fromSource);
        }
    }

    //登录逻辑的操作
    private void applyLoginInfo(UserAccountListInfoEntity.UserAccountInfoEntity accountInfo,
                                LoginResultModel model) {
        //更新账号的登录结果
        accountInfo.login_info = model;

        //保存会话
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // The session is stored and listeners notified before realChangeAccount runs, so the
        // switch follows the saved session.
        loginService.putSession(model.uid, model.session);
        loginService.notifyChanged();

        //切换到指定的账号
        realChangeAccount(accountInfo);
    }

    /**
     * Needs info with non-null login_info, origin_info and user_info; it sets the login type and
     * logs in, checks the secret, posts event_account_change with the portrait, then refreshes the
     * view.
     */
    private void realChangeAccount(UserAccountListInfoEntity.UserAccountInfoEntity info) {
        IKLog.info(TAG, "***no click******realChangeAccount（）");
        //保存登录类型和登录结果
        reportLoginType(info.login_info, toLoginType(info.origin_info.plat));
        //登陆秘密的验证
        verifyLoginSecret(info.login_info);
        //调用账号切换的事件
        ServiceLocator.getInstance().postEvent("event_account_change",
                new LoginAccountChangedEvent(info.user_info.portrait));
        //视图的切换管理
        view.refreshSelectAccountUI(info);
    }

    /**
     * Maps a platform name to a login-type key, e.g. "weixin" gives "login_type_wx"; any unknown
     * name falls back to the phone type, and a null name throws, as a switch on a null String
     * does.
     */
    private String toLoginType(String plat) {
        switch (plat) {
            case "weibo":
                return "login_type_sina";
            case "weixin":
                return "login_type_wx";
            case "qq":
                return "login_type_qq";
            case "phone":
                return "login_type_phone";
        }
        return "login_type_phone";
    }

    /**
     * Sets the login type on LoginService before passing it the result through login, in that
     * order.
     */
    private void reportLoginType(LoginResultModel loginResult, String platform) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        LoginTypeModel loginType = new LoginTypeModel(platform);
        loginService.setLoginType(loginType);
        loginService.login(loginResult);
    }
}
