package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSOpenAppScheme": opens another app through its link (url); answers whether it opened.
 */
public class GlobalJsOpenAppSchemeBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_OPEN_APP_SCHEME;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String url = ((JSONObject) data).optString("url");
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        JSONObject result = new JSONObject();
        result.put("result", router != null && !url.isEmpty() && router.openThirdPartyApp(AppContext.getContext(), url));
        callback.callback(result);
    }
}
