/*
 * The contract a WebView host uses to send loading, progress, title, share URL, close button,
 * title bar and back-navigation events to its screen; DefaultWebViewUiCallback implements it with
 * one lambda per method.
 */
package com.quavatro.cyvozo.h5container.ui;

public interface WebViewUiCallBack {

    public void onHideLoading();

    public void onStartLoading();

    public void onLoadShareUrl(String url);

    public void onTitleChange(String title);

    public void onFinish();

    public void onProgressChanged(int newProgress);

    public void onShowCloseBtn();

    public void onInitTitleBar();

    public void onNeedBackHomePage(boolean isNeedBackHomePage);

    public void onPageFinished();
}
