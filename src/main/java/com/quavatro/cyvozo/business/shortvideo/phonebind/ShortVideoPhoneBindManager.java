package com.quavatro.cyvozo.business.shortvideo.phonebind;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStateManager;
import com.wellara.core.framework.ServiceLocator;

/**
 * Tells whether a signed-in user must bind a phone number before recording a short video.
 */
public class ShortVideoPhoneBindManager {

    private static final ShortVideoPhoneBindManager INSTANCE = new ShortVideoPhoneBindManager();

    public static ShortVideoPhoneBindManager getInstance() {
        return INSTANCE;
    }

    private ShortVideoPhoneBindManager() {
    }

    public boolean needsPhoneBind() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        return loginService != null && loginService.isLogin() && !BindPhoneStateManager.getInstance().isBound();
    }
}
