package com.quavatro.cyvozo.webkit.bridge;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSRefreshPersonalCenterApi": the page changed the user's data, so the user pages load it again.
 */
public class GlobalJsRefreshUserCenterBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_REFRESH_PERSON_CENTER;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        ServiceLocator.getInstance().postEvent("event_edit_user_info_change");
    }
}
