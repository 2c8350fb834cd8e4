/*
 * Tab page that shows a web page whose address comes from the tab's activity config. onCreateView
 * reads the tab key and builds a presenter. onShow asks it to load, and the presenter calls back
 * into setUrl. setUrl wires the bridge and chrome clients, then loads the page through a Sonic
 * session or plain loadUrl. The loaded flag becomes true when the UI callback hides the loading
 * state, and onShow uses it to decide between reloading and requesting the address again.
 */
package com.quavatro.cyvozo.business.activities.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.activities.presenter.HomeActivityPresenter;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.DefaultWebViewUiCallback;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class HomeActivityView extends BaseTabView implements UrlReceiver {
    private static final String TAG = "HomeActivityView";

    private InkeBridgeWebView webView;
    private InkeWebBridgeClient bridgeClient;
    private DefaultWebViewUiCallback uiCallback;
    private String url;
    private boolean loaded = false;
    /** Set once the tab was first shown; the first show loads the page's url. */
    private boolean shown = false;
    private HomeActivityPresenter presenter;

    private InkeVasSonicSessionClientImpl sonicClient;
    private SonicSession sonicSession;

    public HomeActivityView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();

        setContentView(R.layout.home_hall_activity);
        this.webView = (InkeBridgeWebView) this.findViewById(R.id.webview);

        // tabKey is inherited from BaseTabView; with extras but no TAB_KEY it becomes "recommend",
        // and without extras it keeps its inherited value.
        Bundle extra = getViewParam().extras;
        if (extra != null) {
            this.tabKey = extra.getString("TAB_KEY", "recommend");
        }

        this.presenter = new HomeActivityPresenter(this.tabKey, this);

        NotchUtil.adjustMarginForStatusBar(getContext(), findViewById(R.id.container));
    }

    @Override
    public void onShow() {
        if (!shown) {
            presenter.load();
            super.onShow();
            shown = true;
        }

        // On the first show, if the first request has not yet delivered a url, the else branch
        // calls load() again, and its unsubscribe cancels that first request.
        if (!loaded && !TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        } else if (TextUtils.isEmpty(url)) {
            presenter.load();
        }
    }

    /**
     * Any exception is swallowed and sonicClient stays null, which makes loadUrlWithSonic fall
     * back to plain loadUrl.
     */
    private void createSonicSession(String url) {
        try {
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (null != sonicSession) {
                sonicClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        } catch (Exception e) {

        }
    }

    private void loadUrlWithSonic(String url) {
        Uri uri = Uri.parse(url);
        String iksonic = uri.getQueryParameter("iksonic");
        // Sonic is used only when a client exists, the url's iksonic query parameter is "1", and
        // the business switch is on; in that case the page comes through clientReady instead of
        // loadUrl.
        if (sonicClient != null && !StringUtils.isEmpty(iksonic) && iksonic.equals("1")
                && BusinessControlManager.getInstance().sonicEnabled) {
            sonicClient.bindWebView(webView);
            sonicClient.clientReady();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setUrl(String url) {
        // Empty, non-http, or unchanged addresses are ignored, so a repeated config does not
        // reload the page.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.equals(this.url))
            return;

        this.url = url;

        // The session is created only for the first accepted url; later urls reuse that client and
        // its session.
        if (sonicClient == null)
            createSonicSession(this.url);

        this.webView.clearView();
        this.webView.clearHistory();

        this.uiCallback = new DefaultWebViewUiCallback.Builder()
                .setOnHideLoadingListener(() -> onLoadingHidden()).build();

        // The bridge client keeps the uiCallback from the first call; only the chrome client
        // receives each new callback.
        if (this.bridgeClient == null) {
            this.bridgeClient = new InkeWebBridgeClient(this.webView, "");
            this.bridgeClient.setUiCallback(this.uiCallback);
        }
        this.webView.setWebViewClient(this.bridgeClient);

        InkeWebChromeClient drawerWebChromeClient = new InkeWebChromeClient(this.getContext());
        drawerWebChromeClient.setUiCallBack(this.uiCallback);

        this.webView.setWebChromeClient(drawerWebChromeClient);
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Intent startUrlIntent = new Intent();
        // The start time travels to the page through the JavaScript interface named "sonic".
        startUrlIntent.putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new InkeSonicJavaScriptInterface(sonicClient, startUrlIntent), "sonic");
        loadUrlWithSonic(this.url);

        this.webView.setBackgroundColor(AppContext.getResources().getColor(R.color.inke_color_12));
    }

    /**
     * Marks the page as loaded so onShow stops reloading or refetching it.
     */
    private void onLoadingHidden() {
        this.loaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending config request so setUrl is not called on a destroyed view.
        this.presenter.cancel();
    }
}
