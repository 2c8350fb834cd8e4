/*
 * Bridge asking the host for the status bar height; it carries no data, so parse() is empty and
 * call() only asks the listener.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;

/**
 * 类: InkeJSGetStatusBarBridge </br>
 */
public class InkeJSGetStatusBarBridge extends InkeJavaScriptBridge{
    public InkeJSGetStatusBarBridge(String json, InkeWebJsListener jsListener) {
        super(json, jsListener);
    }

    /**
     * Nothing to parse, because the JSON string is never read here.
     */
    @Override
    public void parse() {

    }

    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.getStatusBarHeight();
        }
    }
}
