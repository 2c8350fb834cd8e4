package com.quavatro.cyvozo.h5container.impl;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.h5container.ui.WebViewUiCallBack;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The chrome client of an app page: reports the load progress and the page title to the UI
 * callback.
 */
public class InkeWebChromeClient extends WebChromeClient {

    private WebViewUiCallBack uiCallBack;

    public InkeWebChromeClient(Context context) {
    }

    public void setUiCallBack(WebViewUiCallBack callBack) {
        this.uiCallBack = callBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (uiCallBack != null) {
            uiCallBack.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (uiCallBack != null) {
            uiCallBack.onTitleChange(title);
        }
    }

    /**
     * The page's file pickers are not offered, so no activity result belongs to this client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
