/*
 * Bridge that updates live preview data: parse() turns the page JSON into InkeJsUpdateLivePreModel
 * and call() sends it to the listener's updateLivePreInfo.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsUpdateLivePreModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * Js更新直播预览信息
 */
public class InkeJsUpdateLivePreBridge extends InkeJavaScriptBridge {

    private InkeJsUpdateLivePreModel mInkeJsUpdateLivePreModel;

    public InkeJsUpdateLivePreBridge(String json, InkeWebJsListener webJsListener) {
        super(json, webJsListener);
    }

    @Override
    public void parse() {
        mInkeJsUpdateLivePreModel = JsonUtils.fromJson(mActionjson, InkeJsUpdateLivePreModel.class);
    }

    @Override
    public void call() {
        // Guards both values, so nothing happens unless parse() produced a model and a listener
        // was supplied; calling call() twice sends the same model twice.
        if (mInkeJsUpdateLivePreModel != null && mInkeWebJsListener != null) {
            mInkeWebJsListener.updateLivePreInfo(mInkeJsUpdateLivePreModel);
        }
    }
}
