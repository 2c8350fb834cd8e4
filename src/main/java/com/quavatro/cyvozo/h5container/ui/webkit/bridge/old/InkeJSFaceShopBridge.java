/*
 * Bridge for opening the face shop: parse() maps the page JSON onto InkeJsFaceShopModel, then
 * call() hands that model to the listener's jsOpenFaceShop.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsFaceShopModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 类: InkeJSFaceShopBridge </br>
 */
public class InkeJSFaceShopBridge extends InkeJavaScriptBridge {
    /**
     * Null until parse() runs; call() checks only the listener, so it passes this on even when it
     * is still null.
     */
    private InkeJsFaceShopModel inkeJsFaceShopModel;

    public InkeJSFaceShopBridge(String json, InkeWebJsListener jsListener) {
        super(json, jsListener);
    }

    @Override
    public void parse() {
        inkeJsFaceShopModel = JsonUtils.fromJson(mActionjson, InkeJsFaceShopModel.class);
    }

    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.jsOpenFaceShop(inkeJsFaceShopModel);
        }
    }
}
