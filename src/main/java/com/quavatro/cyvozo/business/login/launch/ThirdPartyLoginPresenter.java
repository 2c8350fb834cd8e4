/*
 * Drives QQ, WeChat and Weibo login for a login view. Each loginWith method cancels any running
 * login, asks the matching ThirdPartyLogin for an observable, wraps it with the loading
 * transformer and hands the results to LoginResultSubscriber. The loginState field is set when a
 * chain is subscribed and cleared when it is unsubscribed, and it decides which platform receives
 * onActivityResult. For WeChat, the presenter listens on the default EventBus for WeChatAuthEvent.
 * Once scheduleWechatTimeout is called during a WeChat login, it cancels that login and hides
 * loading if no event has arrived within three seconds. It also answers which platform apps are
 * installed and whether one-key login can be offered.
 */
package com.quavatro.cyvozo.business.login.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.LoginLoadingTransformer;
import com.quavatro.cyvozo.business.login.LoginResultSubscriber;
import com.quavatro.cyvozo.business.login.LoginViewContract;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.store.LoginConfigStore;
import com.quavatro.cyvozo.business.thirdparty.profile.WeiboProfileSyncTask;
import com.quavatro.cyvozo.business.thirdparty.ThirdPartyLogin;
import com.quavatro.cyvozo.business.thirdparty.qq.QQLogin;
import com.quavatro.cyvozo.business.thirdparty.wechat.WeChatAuthEvent;
import com.quavatro.cyvozo.business.thirdparty.wechat.WeChatLogin;
import com.quavatro.cyvozo.business.thirdparty.weibo.WeiboLogin;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ThirdPartyLoginPresenter {

    /**
     * Tags for which platform's login chain is currently subscribed; only that platform gets
     * onActivityResult calls.
     */
    private static final int LOGIN_STATE_NONE = 0;
    private static final int LOGIN_STATE_QQ = 1;
    private static final int LOGIN_STATE_WECHAT = 2;
    private static final int LOGIN_STATE_WEIBO = 3;

    private final LoginViewContract loginView;
    private final String source;

    private ThirdPartyLogin qqPlatform;
    private ThirdPartyLogin wechatPlatform;
    private ThirdPartyLogin weiboPlatform;

    /**
     * Chain of the latest platform login; each loginWith method replaces it after unsubscribeLogin
     * has cancelled the previous one.
     */
    private Subscription subscription;
    /**
     * Pending three-second WeChat check on the main thread; null when none is scheduled.
     */
    private Subscription wechatTimeout;
    private int loginState = LOGIN_STATE_NONE;

    /**
     * Reset at the start of each WeChat login and set by WeChatAuthEvent; read only by the timeout
     * check.
     */
    private boolean wechatResponded = false; // 是否已收到微信回调

    public ThirdPartyLoginPresenter(LoginViewContract loginView, String source) {
        this.source = source;
        this.loginView = loginView;
        this.qqPlatform = new QQLogin();
        this.wechatPlatform = new WeChatLogin();
        this.weiboPlatform = new WeiboLogin();
        // Registration lets onEventMainThread receive WeChatAuthEvent; release must be called to
        // undo it.
        EventBus.getDefault().register(this);
    }

    /**
     * 启动微信超时检测（3 秒后检查）
     */
    public void scheduleWechatTimeout() {
        // Does nothing unless a WeChat chain is subscribed, so it must be called after
        // loginWithWechat; a repeat call cancels the earlier timer, which restarts the three
        // seconds.
        if (loginState == LOGIN_STATE_WECHAT) {
            if (wechatTimeout != null) {
                wechatTimeout.unsubscribe();
            }
            wechatTimeout = AndroidSchedulers.mainThread().createWorker().schedule(() -> hideLoadingIfNotResponded(), 3L, TimeUnit.SECONDS);
        }
    }

    /**
     * 隐藏 Loading（如果尚未收到微信SDK回调）
     */
    private void hideLoadingIfNotResponded() {
        // If WeChatAuthEvent arrived, the login is left running; otherwise unsubscribing the chain
        // also resets loginState and unregisters wechatPlatform through resetWechatLogin.
        if (!wechatResponded) {
            unsubscribeLogin();
            loginView.hideLoading();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        unsubscribeLogin();
    }

    /**
     * 通过 QQ 登录
     */
    public final void loginWithQq() {
        // Cancelling first lets the previous platform's doOnUnsubscribe reset loginState before
        // the new chain sets it; if the activity is gone, no new chain is started.
        unsubscribeLogin();
        Activity activity = this.loginView.getActivity();
        if (activity == null) {
            return;
        }
        // The doOnSubscribe action runs before the platform observable is subscribed, so
        // loginState already names QQ when the platform login begins.
        subscription = qqPlatform.login(activity, 0)
            .compose(new LoginLoadingTransformer(loginView))
            .doOnSubscribe(() -> markQqLogin())
            .doOnUnsubscribe(() -> resetQqLogin())
            .subscribe(new LoginResultSubscriber(loginView, "login_type_qq", source));
    }

    private void markQqLogin() {
        loginState = LOGIN_STATE_QQ;
    }

    private void resetQqLogin() {
        loginState = LOGIN_STATE_NONE;
    }

    /**
     * 通过微信登录
     */
    public final void loginWithWechat() {
        unsubscribeLogin();
        // Cleared before the activity check so that an event from an earlier WeChat attempt cannot
        // satisfy the coming timeout check.
        wechatResponded = false;
        Activity activity = this.loginView.getActivity();
        if (activity == null) {
            return;
        }
        subscription = wechatPlatform.login(activity, 0)
            .compose(new LoginLoadingTransformer(loginView))
            .doOnSubscribe(() -> markWechatLogin())
            .doOnUnsubscribe(() -> resetWechatLogin())
            .subscribe(new LoginResultSubscriber(loginView, "login_type_wx", source));
    }

    private void markWechatLogin() {
        loginState = LOGIN_STATE_WECHAT;
        // Lets wechatPlatform receive bus events only while a WeChat chain is subscribed; the
        // isRegistered checks here and in resetWechatLogin avoid registering or unregistering it
        // twice.
        if (!EventBus.getDefault().isRegistered(wechatPlatform)) {
            EventBus.getDefault().register(wechatPlatform);
        }
    }

    private void resetWechatLogin() {
        loginState = LOGIN_STATE_NONE;
        if (EventBus.getDefault().isRegistered(wechatPlatform)) {
            EventBus.getDefault().unregister(wechatPlatform);
        }
    }

    /**
     * 通过微博登录
     */
    public final void loginWithWeibo() {
        unsubscribeLogin();
        Activity activity = this.loginView.getActivity();
        if (activity == null) {
            return;
        }
        subscription = weiboPlatform.login(activity, 0)
            .compose(new LoginLoadingTransformer(loginView))
            .doOnNext(loginResult -> reportWeiboLogin(loginResult))
            .doOnSubscribe(() -> markWeiboLogin())
            .doOnUnsubscribe(() -> resetWeiboLogin())
            .subscribe(new LoginResultSubscriber(loginView, "login_type_sina", source));
    }

    private static void reportWeiboLogin(LoginResultModel loginResult) {
        new WeiboProfileSyncTask().startSync();
    }

    private void markWeiboLogin() {
        loginState = LOGIN_STATE_WEIBO;
    }

    private void resetWeiboLogin() {
        loginState = LOGIN_STATE_NONE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result to the platform whose chain is subscribed; with LOGIN_STATE_NONE, for
        // example after a cancel or timeout, the result is dropped.
        switch (loginState) {
            case LOGIN_STATE_NONE:
                break;
            case LOGIN_STATE_QQ:
                qqPlatform.onActivityResult(requestCode, resultCode, data);
                break;
            case LOGIN_STATE_WECHAT:
                wechatPlatform.onActivityResult(requestCode, resultCode, data);
                break;
            case LOGIN_STATE_WEIBO:
                weiboPlatform.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onEventMainThread(WeChatAuthEvent evt) {
        // Stays true until the next loginWithWechat, so any event in between stops the timeout
        // from cancelling, not only an event for the current login.
        wechatResponded = true;
    }

    private void unsubscribeLogin() {
        // Also cancels the pending WeChat timeout, so after a new login or release an old timer
        // cannot cancel a newer chain.
        if (wechatTimeout != null) {
            wechatTimeout.unsubscribe();
            wechatTimeout = null;
        }
        // The field keeps its reference after unsubscribing; the isUnsubscribed check skips chains
        // that have already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public boolean isWechatInstalled() {
        // Returns false when the view has no activity, without asking the platform.
        Activity activity = loginView.getActivity();
        if (activity == null) {
            return false;
        }
        return wechatPlatform.isInstalled(activity);
    }

    public boolean isQqInstalled() {
        Activity activity = loginView.getActivity();
        if (activity == null) {
            return false;
        }
        return qqPlatform.isInstalled(activity);
    }

    public boolean isWeiboInstalled() {
        Activity activity = loginView.getActivity();
        if (activity == null) {
            return false;
        }
        return weiboPlatform.isInstalled(activity);
    }


    /**
     * 展示一键登录或手机号登录界面
     */
    public void showLoginChoice() {
        // Falls back to the mobile login view whenever one-key login is not available.
        if (!isOneKeyLoginAvailable()) {
            loginView.showMobileLoginView();
        } else {
            loginView.showOneKeyLoginView();
        }
    }

    /**
     * 是否具备一键登录的条件:
     * 1. 一键登录授权已就绪
     * 2. 号码、运营商不为空
     */
    public boolean isOneKeyLoginAvailable() {
        // The store is looked up on every call, so the answer follows its current state.
        LoginConfigStore loginConfigStore = ServiceLocator.getInstance().getService(LoginConfigStore.class);
        boolean on = loginConfigStore.isReady();
        String number = loginConfigStore.getNumber();
        String operator = loginConfigStore.getOperator();
        // All three must hold; a ready authorization with an empty number or operator still means
        // unavailable.
        return (on && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(operator));
    }

    public String getSource() {
        return source;
    }

}
