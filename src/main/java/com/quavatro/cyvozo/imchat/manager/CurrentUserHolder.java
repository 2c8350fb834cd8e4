package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.wellara.core.framework.ServiceLocator;

/**
 * The logged-in user as the chat pages need it.
 */
public class CurrentUserHolder {

    private static final CurrentUserHolder INSTANCE = new CurrentUserHolder();

    public static CurrentUserHolder getInstance() {
        return INSTANCE;
    }

    public int getUserId() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        return loginService == null ? 0 : loginService.getUid();
    }

    public String getUserIdString() {
        return String.valueOf(getUserId());
    }
}
