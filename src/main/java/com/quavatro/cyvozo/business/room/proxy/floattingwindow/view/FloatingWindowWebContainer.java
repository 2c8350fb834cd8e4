package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's web pendant: a transparent web view that shows the page FloatingWebPresenter builds.
 * The page's requests reach {@link #request(String, String)}; the bridge
 * registered for that action answers through {@link #notifyH5(String, Object)}.
 */
public class FloatingWindowWebContainer extends FrameLayout implements PendantFloatingContract.PendantFloatingView {
    private static final String TAG = "FloatingWindowWebContainer";

    private InkeBridgeWebView webView;
    private final Map<String, InkeJsBridge> bridges = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String currentUrl;

    public FloatingWindowWebContainer(Context context) {
        super(context);
        createWebView();
    }

    private void createWebView() {
        webView = new InkeBridgeWebView(getContext());
        webView.setBackgroundColor(0);
        webView.addJavascriptInterface(this, "inkeFloating");
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void registerJsBridge(InkeJsBridge bridge) {
        if (bridge != null && bridge.getAction() != null) {
            bridges.put(bridge.getAction(), bridge);
        }
    }

    /**
     * Passes a native event and its data on to the page.
     */
    public void notifyH5(String action, Object data) {
        if (webView == null) {
            return;
        }
        String json = JSONObject.quote("{\"action\":" + JSONObject.quote(action) + ",\"data\":" + (data == null ? "null" : String.valueOf(data)) + "}");
        webView.loadUrl("javascript:sendInkeJsInfo(" + json + ")");
    }

    public void loadUrl(String url) {
        if (webView == null) {
            createWebView();
        }
        currentUrl = url;
        webView.loadUrl(url);
    }

    public String getUrl() {
        return currentUrl;
    }

    /**
     * Makes a cached container ready for the next room: blank page, no bridges, visible.
     */
    public void reset() {
        bridges.clear();
        currentUrl = null;
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        setVisibility(View.VISIBLE);
    }

    public void releaseWebView() {
        bridges.clear();
        if (webView != null) {
            removeView(webView);
            webView.releaseWebView();
            webView = null;
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The presenter hands the page's full URL here.
     */
    @Override
    public void showMessage(String url) {
        loadUrl(url);
    }

    @Override
    public void release() {
        releaseWebView();
    }

    /**
     * Entry of the page's requests ({@code inkeFloating.request(action, json)}); they run on the
     * main thread.
     */
    @JavascriptInterface
    public void request(final String action, final String json) {
        mainHandler.post(() -> dispatch(action, json));
    }

    private void dispatch(String action, String json) {
        InkeJsBridge bridge = bridges.get(action);
        if (bridge == null) {
            IKLog.info("%s: no bridge for %s", TAG, action);
            return;
        }
        try {
            JSONObject body = json == null ? new JSONObject() : new JSONObject(json);
            bridge.request(body, new InKeH5Service.InKeJsResponseCallback() {
                @Override
                public void callback(Object data) {
                    notifyH5(action, data);
                }
            });
        } catch (Exception e) {
            IKLog.error("%s: bridge %s failed: %s", TAG, action, e);
        }
    }
}
