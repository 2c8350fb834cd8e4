package com.quavatro.cyvozo.h5container.impl;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

/**
 * Hands the global JS bridges (those registered with the H5 service for every page) to a page's
 * web client, and keeps the client of the page on screen.
 */
public class InKeJsApiManager {

    private static final InKeJsApiManager INSTANCE = new InKeJsApiManager();

    private InkeWebBridgeClient currentWebViewClient;

    public static InKeJsApiManager getInstance() {
        return INSTANCE;
    }

    public void registerGlobalJsBridge(InkeWebBridgeClient client) {
        if (client == null) {
            return;
        }
        InKeH5Service service = InKeService.getInstance().getInKeH5Service();
        if (service instanceof InKeH5ServiceImpl) {
            for (InkeJsBridge bridge : ((InKeH5ServiceImpl) service).getGlobalJsBridges()) {
                client.registBridge(bridge);
            }
        }
    }

    public void setCurrentWebViewClient(InkeWebBridgeClient client) {
        this.currentWebViewClient = client;
    }

    public void releaseWebViewClient() {
        this.currentWebViewClient = null;
    }
}
