/*
 * Bridge that forwards a follow-anchor request to the listener; it reads no fields, so parse() is
 * empty.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.bridge.old;

import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;

/**
 * 类: InkeJsFollowAnchorBridge </br>
 */
public class InkeJsFollowAnchorBridge extends InkeJavaScriptBridge{
    public InkeJsFollowAnchorBridge(String json, InkeWebJsListener jsListener) {
        super(json, jsListener);
    }

    @Override
    public void parse() {

    }

    /**
     * Works without parse() first, as this class builds no state.
     */
    @Override
    public void call() {
        if (mInkeWebJsListener != null) {
            mInkeWebJsListener.followAnchor();
        }
    }
}
