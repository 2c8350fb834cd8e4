/*
 * Drives phone-number login for the VR client and reports the results to Unity. It implements
 * LoginViewContract so that MobileLoginPresenter can call back into it. Most of those view
 * callbacks do nothing, and getActivity returns null. isLogined either fetches user info for an
 * existing session or starts a visitor login. getVerifyCode stores the phone number that login
 * later sends with the code. On success, startMainActivity fetches the user, stores them in
 * UserInfoService and tells Unity to refresh its login info. The presenter and the EventBus
 * registration are created together on first need, and a BusinessMarker event is shown as a login
 * failure.
 */
package com.quavatro.phonevr.vr.login.mobile;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.model.BusinessMarker;
import com.quavatro.cyvozo.business.login.LoginViewContract;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.VisitorLoginHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginManager implements LoginViewContract {
    private final String TAG = LoginManager.class.getSimpleName();

    /**
     * This fixed country code is sent with both the verify-code request and the login.
     */
    private int countryCode = 86;
    /**
     * The field is static, so the number stored by getVerifyCode is shared across instances. login
     * refuses with a toast while it is empty.
     */
    private static String mPhoneNumber;
    /**
     * Ensures isLogined fetches user info at most once per instance. startMainActivity fetches
     * regardless of this flag.
     */
    private boolean isGetUserInfoFromNet;

    private CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Ensures isLogined requests a visitor login at most once per instance. loginOut sets the flag
     * too.
     */
    private boolean isLoginedForVisitor;
    private MobileLoginPresenter mPresenter;

    /**
     * Registration sits inside the null check, so it happens exactly once, together with presenter
     * creation. Every method that uses mPresenter calls this first.
     */
    private void InitMobileLoginPresenterIfNeed() {
        if (mPresenter == null) {
            mPresenter = new MobileLoginPresenter(this, "VR");
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 判断是否已经登录
     * @return flag
     */
    public boolean isLogined() {
        /*
        逻辑说明：
        1.如果已经登录本地有正确的uid,则向服务器请求用户信息
        2.如果当前没有uid或者uid错误,则调用游客登录
         */
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService.isLogin()) {
            if (!isGetUserInfoFromNet) {
                isGetUserInfoFromNet = true;
                getUserInfoFromNet();
            }
        } else {
            InitMobileLoginPresenterIfNeed();
            if (!isLoginedForVisitor) {
                mPresenter.loginAsVisitor();
                // The flag is set whatever the outcome, so a failed visitor login is not retried
                // from here.
                isLoginedForVisitor = true;
            }
        }

        // A visitor session counts as logged in for LoginService, yet it yields false here. Only a
        // real account returns true.
        return loginService.isLogin() && !VisitorLoginHelper.isVisitor();
    }

    /**
     * 获取验证码
     * @param phoneNumber 手机号码
     */
    public void getVerifyCode(String phoneNumber) {
        IKLog.info(TAG, "[getVerifyCode] phoneNumber = " + phoneNumber);

        // The number is stored before the network check. A later login can still use it even if
        // the code request was skipped while offline.
        mPhoneNumber = phoneNumber;

        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            VrUnityMessageSender.sendShowToast("网络异常！");
            return;
        }

        InitMobileLoginPresenterIfNeed();

        mPresenter.sendVerifyCode(countryCode, mPhoneNumber, new MobileLoginPresenter.SendCodeCallback() {
            @Override
            public void onSuccess() {
                IKLog.info(TAG, "验证码获取成功");
                VrUnityMessageSender.sendShowToast("验证码获取成功");
            }

            @Override
            public void onFailure() {
                IKLog.info(TAG, "验证码获取失败");
                VrUnityMessageSender.sendShowToast("验证码获取失败");
            }
        });
    }

    /**
     * 登陆
     * @param verifyCode 验证码
     */
    public void login(String verifyCode) {
        IKLog.info("zb123456", "[login]");

        // The checks run in order: phone, code, tracking, network. A click is tracked even when
        // offline.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            VrUnityMessageSender.sendShowToast("请输入手机号！");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            VrUnityMessageSender.sendShowToast("请输入验证码！");
            return;
        }

        LoginTracker.trackLoginClick("phone", "phone");

        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            VrUnityMessageSender.sendShowToast("网络异常！");
            return;
        }

        // Trimming happens after the emptiness check, so a code of "   " passes that check and is
        // sent as "".
        verifyCode = verifyCode.trim();

        InitMobileLoginPresenterIfNeed();

        mPresenter.loginWithPhone(countryCode, mPhoneNumber, verifyCode);
    }

    @Override
    public void startMainActivity() {
        /**
         * 登录成功
         */
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        IKLog.info(TAG, "登录成功, myUid = " + loginService.getUid());
        // The presenter calls this after a successful login. Unlike isLogined, this fetch has no
        // once-only guard.
        getUserInfoFromNet();
    }

    @Override
    public void showPerfectInfoView() {

    }

    @Override
    public void showPerfectInfoStepView() {

    }

    @Override
    public void showLoading() {
        //显示开始加载
    }

    @Override
    public void hideLoading() {
        //隐藏加载
    }

    @Override
    public Activity getActivity() {
        // No Activity backs this contract, so any caller receives null.
        return null;
    }

    @Override
    public void showMobileLoginView() {

    }

    @Override
    public void showOneKeyLoginView() {

    }

    /**
     * The user is stored and Unity notified only when the response, its entity and its user are
     * all non-null. A failure is only logged.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            IKLog.info(TAG, "获取用户信息成功");
            if (response != null) {
                UserResultModel userResultModel = response.getResultEntity();
                if (userResultModel != null && userResultModel.user != null) {
                    UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    UserModel userModel = userResultModel.user;
                    userInfoService.setCurrentUser(userModel);

                    IKLog.info(TAG, userModel.toString());

                    sendLoginMessageToUnity();
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            IKLog.info(TAG, "获取用户信息失败");
        }
    };

    private void getUserInfoFromNet() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();

        UserApiService userApiService = ServiceLocator.getInstance().getService(UserApiService.class);
        // The result is delivered to userInfoCallback. The DefaultSubscriber subscription starts
        // the request and is kept in mSubscription.
        Subscription subscription = userApiService.getUserResult(userInfoCallback, uid).subscribe(new DefaultSubscriber("getUserInfo()"));
        mSubscription.add(subscription);
    }

    private static void sendLoginMessageToUnity() {
        VrUnityMessageSender.refreshLoginInfo();
    }

    /**
     * Logs out, then immediately starts a visitor login. Setting the flag stops isLogined from
     * starting another one.
     */
    public void loginOut() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        loginService.logout();

        InitMobileLoginPresenterIfNeed();
        mPresenter.loginAsVisitor();
        isLoginedForVisitor = true;
    }

    /**
     * Any BusinessMarker event posted while this instance is registered shows the failure toast.
     * Registration exists only once the presenter has been created.
     */
    public void onEventMainThread(BusinessMarker event) {
        VrUnityMessageSender.sendShowToast("登录失败！请检查手机号和验证码");
    }

}
