/*
 * Bridge for the red pocket image share: parse() maps the JSON to InkeJsShareRedPocketImageModel
 * and call() passes it to the listener's setShareRedPocketImageInfo.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 类: InkeJsShareRedPocketImageBridge </br>
 * 描述: 设置红包图片分享信息 </br>
 */
public class InkeJsShareRedPocketImageBridge extends InkeJavaScriptBridge {
    private InkeJsShareRedPocketImageModel mShareModel;

    public InkeJsShareRedPocketImageBridge(String json, InkeWebJsListener mInkeWebJsListener) {
        super(json, mInkeWebJsListener);
    }

    @Override
    public void parse() {
        mShareModel = JsonUtils.fromJson(mActionjson, InkeJsShareRedPocketImageModel.class);
    }

    @Override
    public void call() {

        // Skipped when parse() left no model or no listener was given, so the listener is never
        // handed a null model.
        if (mShareModel != null && mInkeWebJsListener != null) {
            mInkeWebJsListener.setShareRedPocketImageInfo(mShareModel);
        }

    }
}
