package com.quavatro.cyvozo.h5container.impl;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

/**
 * The X5 core's client extension of an app web view: it hands the core's events to the web
 * view's callback client.
 */
public class InkeWebViewExtensions extends ProxyWebViewClientExtension {

    private final InkeWebViewCallbackClient callbackClient;

    public InkeWebViewExtensions(InkeWebViewCallbackClient callbackClient) {
        this.callbackClient = callbackClient;
    }
}
