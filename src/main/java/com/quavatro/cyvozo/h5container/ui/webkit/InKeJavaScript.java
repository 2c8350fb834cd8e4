/*
 * Exposes native methods to page JavaScript through @JavascriptInterface and passes page messages
 * to a listener. The web view and context are held through soft references, so this object does
 * not keep them alive, and methods that need them return early once they are cleared.
 * sendInkeNativeInfo first hands the raw string to an optional callback. It then asks the factory
 * for a bridge, parses it on the io scheduler and calls it on the main thread. setJsListener must
 * be called before the page sends data, or share data and native messages reach no listener.
 */
package com.quavatro.cyvozo.h5container.ui.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.SoftReference;
import java.util.concurrent.FutureTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * h5和本地交互
 */
public class InKeJavaScript {
    private static final String TAG = "InKeJavaScript";
    //web容器软引用
    private SoftReference<WebView> mWebViewSoftReference;
    private SoftReference<Context> mSoftReferenceContext;

    private String mType = "";
    private Action1<String> mCallback;
    /**
     * Keep the last values passed to getShareData.
     */
    private String shareTitle;
    private String sharePic;
    private String shareUrl;
    private InkeWebJsListener mInkeWebJsListener;

    public InKeJavaScript(WebView webView, Context context) {
        mWebViewSoftReference = new SoftReference<>(webView);
        mSoftReferenceContext = new SoftReference<Context>(context);
    }

    /**
     * 分享方法
     * Url Share
     *
     * @param shareTitle 分享标题
     * @param sharePic   分享的图片地址
     * @param shareUrl   分享的链接地址
     */
    @JavascriptInterface
    public void getShareData(String shareTitle, String sharePic, String shareUrl) {
        this.shareTitle = shareTitle;
        this.sharePic = sharePic;
        this.shareUrl = shareUrl;
        // The entity gets empty strings as its third and fifth constructor arguments. It is
        // delivered only if a listener has been set.
        ShareEntity shareEntity = new ShareEntity(shareTitle, sharePic, "", shareUrl, "");
        if (null != mInkeWebJsListener) {
            mInkeWebJsListener.setShareData(shareEntity);
        }
    }

    public void setJsListener(InkeWebJsListener listener) {
        this.mInkeWebJsListener = listener;
    }

    /**
     * 返回上一页方法
     * GoBackToBeforePage
     * return true 返回上一页页面， false 无法返回
     */
    @JavascriptInterface
    public boolean goBackToBeforePage() {
        // Returns false when there is no reference or the view has already been collected.
        if (mWebViewSoftReference == null || mWebViewSoftReference.get() == null) {
            return false;
        }
        final WebView webView = mWebViewSoftReference.get();
        // JavaScript interface methods run on a WebView background thread, but navigation must
        // happen on the view's UI thread. The check and goBack are therefore wrapped in a
        // FutureTask and posted to the view.
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });
        webView.post(task);
        try {
            // get() blocks this bridge thread until the posted task has run. Interruption, or an
            // exception thrown by the task, is reported as false.
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * h5 调用本地方法，finish Activity
     */
    @JavascriptInterface
    public void finish() {
        if (mSoftReferenceContext == null || mSoftReferenceContext.get() == null) {
            return;
        }
        Context context = mSoftReferenceContext.get();
        // Only an Activity can be finished. For any other kind of context the call does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * h5 调用本地方法，打开系统相册
     */
    @JavascriptInterface
    public void openGallary() {
        if (mSoftReferenceContext == null || mSoftReferenceContext.get() == null) {
            return;
        }
        Context context = mSoftReferenceContext.get();
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");//图片
            ((Activity) context).startActivityForResult(intent, 4);
        }
    }

    /**
     * 空实现
     */
    @JavascriptInterface
    public void openZhiMaCredit(String realName, String IDCard) {
    }

    /**
     * 空实现
     */
    @JavascriptInterface
    public void openZhiMaCredit(String realName, String IDCard, String aliToken) {
    }


    /**
     * h5调native 方法
     */
    @JavascriptInterface
    public void sendInkeNativeInfo(String params) {
        // The raw string goes to the callback before any filtering. This happens even when the
        // string is empty, names an unknown action, or no listener is set.
        if (null != mCallback) {
            mCallback.call(params);
        }
        if (null == mInkeWebJsListener) {
            return;
        }
        // Empty strings are dropped. The factory and parse run on the io scheduler, and unknown
        // actions produce null, which is filtered out. call() runs on the main thread. An
        // exception at any step is logged in onError and ends this single-item stream.
        Observable.just(params)
                .filter(text -> !TextUtils.isEmpty(text))
                .observeOn(Schedulers.io())
                .map(text -> new InkeJavaScriptBridgeFactory().getBridge(text, mInkeWebJsListener))
                .filter(this::isNotNull)
                .doOnNext(InkeJavaScriptBridge::parse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InkeJavaScriptBridge>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        IKLog.error("InkeWebView", e);
                    }

                    @Override
                    public void onNext(InkeJavaScriptBridge inkeJavaScriptBridge) {
                        inkeJavaScriptBridge.call();
                    }
                });

    }


    /**
     * Despite the name, this callback receives every string passed to sendInkeNativeInfo, not only
     * payment messages.
     */
    public void setOnNeedPayCallback(Action1<String> callback) {
        this.mCallback = callback;
    }

    private boolean isNotNull(InkeJavaScriptBridge inkeJavaScriptBridge) {
        return inkeJavaScriptBridge != null;
    }
}
