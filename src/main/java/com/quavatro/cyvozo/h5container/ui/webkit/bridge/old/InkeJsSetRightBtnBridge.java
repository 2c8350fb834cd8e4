/*
 * Bridge that sets the title bar's right button: parse() reads the page JSON into
 * InkeJsSetRightBtnModel, and call() passes it to the listener's setRightButton.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsSetRightBtnModel;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 类: InkeJsSetRightBtnBridge </br>
 * 描述: 设置标题栏右侧按钮 </br>
 */
public class InkeJsSetRightBtnBridge extends InkeJavaScriptBridge {
    private InkeJsSetRightBtnModel inkeJavaScriptSetRightBtn;

    public InkeJsSetRightBtnBridge(String json, InkeWebJsListener mInkeWebJsListener) {
        super(json, mInkeWebJsListener);
    }

    @Override
    public void parse() {
        inkeJavaScriptSetRightBtn = JsonUtils.fromJson(mActionjson, InkeJsSetRightBtnModel.class);
    }

    @Override
    public void call() {
        // Unlike the pay and login bridges, the model is checked too, so a missing model or a
        // call() before parse() leads to no listener call at all.
        if (inkeJavaScriptSetRightBtn != null && mInkeWebJsListener != null) {
            mInkeWebJsListener.setRightButton(inkeJavaScriptSetRightBtn);
        }
    }
}
