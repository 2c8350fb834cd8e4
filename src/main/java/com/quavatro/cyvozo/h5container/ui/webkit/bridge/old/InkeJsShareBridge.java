/*
 * Bridge that hands page share info to the host: parse() builds InkeJsShareModel from the JSON and
 * call() gives it to the listener's setShareInfo.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 类: InkeJsShareBridge </br>
 * 描述: 设置分享信息 </br>
 */
public class InkeJsShareBridge extends InkeJavaScriptBridge {
    private InkeJsShareModel inkeJavaScriptShare;

    public InkeJsShareBridge(String json, InkeWebJsListener mInkeWebJsListener) {
        super(json, mInkeWebJsListener);
    }

    @Override
    public void parse() {
        inkeJavaScriptShare = JsonUtils.fromJson(mActionjson, InkeJsShareModel.class);
    }

    @Override
    public void call() {
        // Both the model and the listener must be non-null, so call() before parse() does nothing.
        if (inkeJavaScriptShare != null && mInkeWebJsListener != null) {
            mInkeWebJsListener.setShareInfo(inkeJavaScriptShare);
        }
    }
}
