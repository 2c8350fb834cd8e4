package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSLogout": logs the user out.
 */
public class GlobalJsLogoutBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_LOGOUT;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        if (login != null) {
            login.logout();
        }
    }
}
