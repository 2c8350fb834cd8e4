/*
 * Handles the outcome of a login request. Each success and each AuthException failure is reported
 * through LoginTracker. A success is checked against its secret, stored in LoginService and then
 * used to decide where the user goes next. The login type is mapped once to the name sent with
 * tracking events. A failure either posts a BusinessMarker event (AuthException) or shows the
 * error message as a toast. Each tracked result reads and then clears the static source fields on
 * PreviewLoginView.
 */
package com.quavatro.cyvozo.business.login;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.model.BusinessMarker;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.business.login.preview.PreviewLoginView;
import com.quavatro.cyvozo.business.perfectdata.step.IncreaseConfigApi;
import com.quavatro.cyvozo.business.perfectdata.step.RequestConfigsResult;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class LoginResultSubscriber extends Subscriber<Object> {
    private final LoginViewContract view;
    /**
     * One of the login_type_* strings. It is used for tracking, for third-party checks and for the
     * LoginTypeModel stored on success.
     */
    private final String loginType;
    private final String loginTypeName;
    /**
     * Fallback tracking source, used only when neither PreviewLoginView source field is set.
     */
    private final String sourcePage;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Object loginModel) {
        // The stream is expected to emit only LoginResultModel; any other type fails this cast.
        onLoginSuccess((LoginResultModel) loginModel);
    }

    public LoginResultSubscriber(LoginViewContract view, String loginType, String sourcePage) {
        this.view = view;
        this.loginType = loginType;
        this.sourcePage = sourcePage;
        // Derived once at construction, e.g. "login_type_sina" becomes "weibo"; it needs loginType
        // assigned first.
        this.loginTypeName = toServerType(this.loginType);
    }

    private String toServerType(String loginType) {
        // A null type makes this switch throw NullPointerException; any unlisted type maps to an
        // empty name.
        switch (loginType) {
            case "login_type_wx":
                return "weixin";
            case "login_type_qq":
                return "qq";
            case "login_type_sina":
                return "weibo";
            case "login_type_phone":
                return "phone";
            case "login_type_ji_guang":
                return "jiguang";
            default:
                return "";
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only AuthException is tracked; other errors go straight to handleFailure.
        if (e instanceof AuthException) {
            AuthException err = (AuthException) e;
            // errorType 1 is tracked as a failed authorisation with its code and message. Any
            // other AuthException is tracked as authorisation passed (except for phone logins),
            // plus a login result of -1.
            if (err.errorType == 1) {
                LoginTracker.trackLoginAuthThird(loginTypeName, err.code, err.detailMessage, sourcePage);
            } else {
                if (!"login_type_phone".equals(loginType)) {
                    LoginTracker.trackLoginAuthThird(loginTypeName, 0, null, sourcePage);
                }
                String from = sourcePage;
                // Source precedence is PreviewLoginView.loginSource, then secondaryFrom, then
                // sourcePage; e.g. an empty loginSource and secondaryFrom "x" gives "x".
                if (!TextUtils.isEmpty(PreviewLoginView.loginSource)) {
                    from = PreviewLoginView.loginSource;
                } else if (!TextUtils.isEmpty(PreviewLoginView.secondaryFrom)) {
                    from = PreviewLoginView.secondaryFrom;
                }
                // Both static fields are cleared so that a later result does not reuse this
                // source.
                PreviewLoginView.secondaryFrom = "";
                PreviewLoginView.loginSource = "";
                LoginTracker.trackLoginResult(loginTypeName, -1, err.code, err.detailMessage, from);
            }
        }
        handleFailure(e);
    }

    public void onLoginSuccess(LoginResultModel user) {
        if (!"login_type_phone".equals(loginType)) {
            LoginTracker.trackLoginAuthThird(loginTypeName, 0, null, sourcePage);
        }
        String from = sourcePage;
        if (!TextUtils.isEmpty(PreviewLoginView.loginSource)) {
            from = PreviewLoginView.loginSource;
        } else if (!TextUtils.isEmpty(PreviewLoginView.secondaryFrom)) {
            from = PreviewLoginView.secondaryFrom;
        }
        PreviewLoginView.secondaryFrom = "";
        PreviewLoginView.loginSource = "";
        // Same tracking as the AuthException failure path, but the result value is 1 for a first
        // login and 0 otherwise.
        LoginTracker.trackLoginResult(loginTypeName, user.first_login ? 1 : 0, 0, null, from);
        // Navigation runs only after both tracking calls.
        saveLoginAndNavigate(user);
    }

    private void saveLoginAndNavigate(LoginResultModel user) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // The result is only accepted, and stored, when its secret matches the hash of its credentials
        String serverSecret = FileHashing.hashString(user.uid + "" + user.session + "");
        // On a mismatch nothing is stored, and because the rejection is an AuthException,
        // handleFailure posts BusinessMarker; onError's tracking does not run for it.
        if (!TextUtils.equals(user.secret, serverSecret)) {
            handleFailure(new AuthException(AuthException.TYPE_SERVER, loginType, "", -1, "secret mismatch"));
            return;
        }
        // Login type, user and session are stored and the pending flag is cleared before any
        // navigation.
        loginService.setLoginType(new LoginTypeModel(this.loginType));
        loginService.login(user);
        loginService.putSession(user.uid, user.session);
        LoginUtils.setLoginPending(false);

        // Example: a phone login with first_login true calls requestIncreaseConfig, the same user
        // via login_type_wx opens the perfect-info view directly, and with both flags false the
        // main activity starts.
        if (needsPerfectInfo(user)) {
            if (isThirdPartyLogin()) {
                this.view.showPerfectInfoView();
            } else {
                requestIncreaseConfig();
            }
        } else {
            this.view.startMainActivity();
        }
    }

    private boolean isThirdPartyLogin() {
        String loginType = this.loginType;
        // A null or empty type is not third-party; login_type_phone and login_type_ji_guang also
        // return false.
        if (TextUtils.isEmpty(loginType)) {
            return false;
        } else {
            return TextUtils.equals("login_type_wx", loginType) ||
                    TextUtils.equals("login_type_qq", loginType) ||
                    TextUtils.equals("login_type_sina", loginType);
        }
    }

    private void requestIncreaseConfig() {
        // Navigation happens in doOnNext, so if no response is emitted neither perfect-info view
        // opens.
        IncreaseConfigApi.fetchConfigs().doOnNext(this::onConfigLoaded)
                .subscribe(new DefaultSubscriber("Login Request Increase Config"));
    }

    private void onConfigLoaded(HttpResponse2 response) {
        RequestConfigsResult result = (RequestConfigsResult) response.getResultEntity();
        // The step view needs a successful response with a non-null result and data and
        // finish_userinfo_test equal to 1; any other case, including a failed response, falls back
        // to the plain view.
        if (response.isSuccess() && result != null && result.data != null && result.data.finish_userinfo_test == 1) {
            this.view.showPerfectInfoStepView();
        } else {
            this.view.showPerfectInfoView();
        }
    }

    private void handleFailure(Throwable e) {
        // AuthException failures post a BusinessMarker on the EventBus instead of showing a toast.
        if (e instanceof AuthException) {
            AuthException err = (AuthException) e;
            de.greenrobot.event.EventBus.getDefault().post(new BusinessMarker());
        } else {
            // Other errors show their message as a toast; a null error or a null message shows
            // nothing.
            Optional.ofNullable(e)
                    .map(Throwable::getMessage)
                    .ifPresent((rx.functions.Action1<String>) ToastUtils::show);
        }
    }

    private boolean needsPerfectInfo(LoginResultModel user) {
        // Either flag sends the user to perfect-info instead of the main activity.
        return user.first_login || user.new_add;
    }
}
