/*
 * Bridge for a page asking to close itself: it needs no data, so parse() does nothing and call()
 * just tells the listener through jsClosePage.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;

/**
 * 类: InkeJsClosePageBridge </br>
 * 描述: 网页请求关闭页面 </br>
 */

public class InkeJsClosePageBridge extends InkeJavaScriptBridge {
    private static final String TAG = "InkeJsClosePageBridge";

    public InkeJsClosePageBridge(String actionjson, InkeWebJsListener mInkeWebJsListener) {
        super(actionjson, mInkeWebJsListener);
    }

    /**
     * Empty because closing takes no arguments; the stored JSON is never read.
     */
    @Override
    public void parse() {

    }

    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.jsClosePage();
        }
    }
}
