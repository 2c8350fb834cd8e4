package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSRouter": opens the page's link (url) through the app's router; answers whether it opened.
 */
public class GlobalJsRouterBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_ROUTER;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String url = ((JSONObject) data).optString("url");
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        Activity top = ServiceLocator.getInstance().getTopActivity();
        Context context = top != null ? top : AppContext.getContext();
        JSONObject result = new JSONObject();
        result.put("result", router != null && !url.isEmpty() && router.open(context, url, "h5"));
        callback.callback(result);
    }
}
