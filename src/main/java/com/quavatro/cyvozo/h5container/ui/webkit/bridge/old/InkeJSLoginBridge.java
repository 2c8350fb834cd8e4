/*
 * Bridge for a page's login request: parse() reads the JSON into InkeJsLoginModel, and call()
 * passes that model to the listener's jsLogin.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsLoginModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 类: InkeJSLoginBridge </br>
 * 描述: 网页请求登录<br/>
 */
public class InkeJSLoginBridge extends InkeJavaScriptBridge {
    /**
     * Set by parse(); if call() runs first, jsLogin receives null, since only the listener is
     * checked.
     */
    private InkeJsLoginModel mModel;

    public InkeJSLoginBridge(String json, InkeWebJsListener jsListener) {
        super(json, jsListener);
    }

    @Override
    public void parse() {
        mModel = JsonUtils.fromJson(mActionjson, InkeJsLoginModel.class);
    }

    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.jsLogin(mModel);
        }
    }

}
