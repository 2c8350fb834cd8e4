package com.quavatro.cyvozo.business.login;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;

/**
 * Tells a visitor session (the login made by MobileLoginPresenter.loginAsVisitor, recorded with
 * the type "login_type_visitor") from a user's own login.
 */
public class VisitorLoginHelper {

    public static final String LOGIN_TYPE_VISITOR = "login_type_visitor";

    public static boolean isVisitor() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService == null || !loginService.isLogin()) {
            return false;
        }
        LoginTypeModel type = loginService.getLoginType();
        return type != null && TextUtils.equals(LOGIN_TYPE_VISITOR, type.login_type);
    }
}
