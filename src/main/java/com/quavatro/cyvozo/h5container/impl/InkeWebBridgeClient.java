package com.quavatro.cyvozo.h5container.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.WebViewUiCallBack;
import com.quavatro.cyvozo.h5container.ui.webkit.InKeJavaScript;
import com.quavatro.cyvozo.h5container.ui.webkit.InkeWebJsListener;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.logger.IKLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web client of a page that talks to the app. The page calls
 * {@code InKeJs.sendInkeNativeInfo('{"action":..., "data":{...}}')}: an action with a bridge
 * registered here (registBridge, or globally through InKeJsApiManager) gets the data and answers
 * through {@link #send}, which calls the page's {@code sendInkeJsInfo}; any other action goes to
 * the page bridges of {@link InKeJavaScript} and its js listener. Page loads are reported to the
 * UI callback.
 */
public class InkeWebBridgeClient extends WebViewClient {

    public static final String JS_INTERFACE_NAME = "InKeJs";
    private static final String TAG = "InkeWebBridgeClient";

    private final WebView webView;
    private final String sourceFrom;
    private final InKeJavaScript javaScript;
    private final Map<String, InkeJsBridge> bridges = new LinkedHashMap<>();
    private WebViewUiCallBack uiCallback;
    private boolean needCleanHistory;
    private boolean needCleanBridgeHistory;

    public InkeWebBridgeClient(WebView webView, String sourceFrom) {
        this.webView = webView;
        this.sourceFrom = sourceFrom;
        this.javaScript = new InKeJavaScript(webView, webView.getContext());
        webView.addJavascriptInterface(new NativeInterface(), JS_INTERFACE_NAME);
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    /** Registers the bridge for its action; a later bridge of the same action replaces it. */
    public void registBridge(InkeJsBridge bridge) {
        if (bridge == null || TextUtils.isEmpty(bridge.getAction())) {
            return;
        }
        bridges.put(bridge.getAction(), bridge);
    }

    public void setUiCallback(WebViewUiCallBack callback) {
        this.uiCallback = callback;
    }

    public void setJsListener(InkeWebJsListener listener) {
        javaScript.setJsListener(listener);
    }

    /** The next finished page load clears the back history (after a login the old pages go). */
    public void setNeedCleanHistory(boolean needCleanHistory) {
        this.needCleanHistory = needCleanHistory;
    }

    /** The next page load drops the bridges registered for the page before it. */
    public void setNeedCleanBridgeHistory(boolean needCleanBridgeHistory) {
        this.needCleanBridgeHistory = needCleanBridgeHistory;
    }

    /** Sends the page {@code sendInkeJsInfo('{"action":action,"data":data}')}. */
    public void send(String action, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("action", action);
            if (data != null) {
                message.put("data", data);
            }
        } catch (Exception e) {
            IKLog.error(TAG, e);
            return;
        }
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        webView.post(() -> webView.loadUrl("javascript:sendInkeJsInfo('" + json + "')"));
    }

    /**
     * Hands a page call to the bridge of its action; false when none is registered.
     */
    boolean dispatch(String json) {
        try {
            JSONObject request = new JSONObject(json);
            String action = request.optString("action");
            InkeJsBridge bridge = bridges.get(action);
            if (bridge == null) {
                return false;
            }
            JSONObject data = request.optJSONObject("data");
            bridge.request(data != null ? data : new JSONObject(),
                    (InKeH5Service.InKeJsResponseCallback) result -> send(action, result));
            return true;
        } catch (Exception e) {
            IKLog.error(TAG, e);
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (needCleanBridgeHistory) {
            needCleanBridgeHistory = false;
            bridges.clear();
        }
        if (uiCallback != null) {
            uiCallback.onStartLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (needCleanHistory) {
            needCleanHistory = false;
            view.clearHistory();
        }
        if (uiCallback != null) {
            uiCallback.onHideLoading();
            uiCallback.onPageFinished();
        }
    }

    private class NativeInterface {
        @JavascriptInterface
        public void sendInkeNativeInfo(String json) {
            webView.post(() -> {
                if (!dispatch(json)) {
                    javaScript.sendInkeNativeInfo(json);
                }
            });
        }
    }
}
