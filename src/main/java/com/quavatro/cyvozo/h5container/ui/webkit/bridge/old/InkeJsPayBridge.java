/*
 * Pay bridge: parse() turns the page JSON into InkejsPayModel, and call() hands that model to the
 * listener's jsPay.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkejsPayModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 *  支付管理类
 *
 */

public class InkeJsPayBridge extends InkeJavaScriptBridge {

    private static final String TAG = "InkeJsPayBridge";
    /**
     * Filled by parse(); call() does not check it, so jsPay receives null if parse() never ran.
     */
    private InkejsPayModel mInkejsPayModel;


    public InkeJsPayBridge(String json, InkeWebJsListener webJsListener) {
        super(json, webJsListener);
    }

    @Override
    public void parse() {
        mInkejsPayModel = JsonUtils.fromJson(mActionjson, InkejsPayModel.class);
    }


    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.jsPay(mInkejsPayModel);
        }
    }

}
