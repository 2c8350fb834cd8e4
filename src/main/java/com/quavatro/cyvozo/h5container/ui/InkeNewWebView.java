/*
 * Sets up a WebView from the com.tencent.smtt SDK. The constructors run init, which enables
 * JavaScript, DOM storage, databases and app cache in app-private directories, appends to the user
 * agent, and blocks file-URL cross-origin access and mixed content through enableCrossDomain. On
 * the Samsung models and API levels matched by shouldDisableHardwareRenderInLayer, init switches
 * to software rendering, and in debug builds it enables content debugging. releaseWebView is the
 * teardown path: it clears state, detaches the view from its parent and always attempts destroy(),
 * logging failures instead of throwing them.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class InkeNewWebView extends WebView {
    /**
     * The leading space separates this token from the channel environment name added before it.
     */
    private static final String USER_AGENT = " Inke/1.0.8";

    protected InkeNewWebView(Context context) {

        this(context, null);
    }

    protected InkeNewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void init() {
        // Scroll bar settings are applied to the view returned by getView(), not set through this
        // object's own setters.
        View view = getView();
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        setMapTrackballToArrowKeys(false);
        view.setScrollBarStyle(0x2000000);
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(true);//系统自带放大缩小控件
        webSettings.setJavaScriptEnabled(true);//启用JS
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Example: if getEnvName() returns "test", the user agent becomes the SDK default followed
        // by " test Inke/1.0.8".
        String userAgentString = webSettings.getUserAgentString() + " " + ServiceLocator.getInstance().getService(ChannelConfig.class).getEnvName()
                + USER_AGENT;
        webSettings.setUserAgentString(userAgentString);

        PackageManager pm = getContext().getPackageManager();
        // On-screen zoom buttons are shown only when the device reports neither multitouch
        // feature. For example, a device with FEATURE_TOUCHSCREEN_MULTITOUCH gives isPinchFake
        // true, which hides the buttons while pinch zoom stays on.
        boolean support = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        boolean supportPinch = pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        boolean isPinchFake = support || supportPinch;
        webSettings.setDisplayZoomControls(!isPinchFake);

        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setBlockNetworkImage(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setAllowContentAccess(false);
        webSettings.setAppCacheEnabled(true);


        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        enableCrossDomain(webSettings);

        // 1024 * 1024 * 100 = 104,857,600 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);// 设置缓冲大小，100M
        // getDir creates the directory if it does not exist, so every path exists before the
        // setting that uses it; mode 0 is Context.MODE_PRIVATE.
        String appCachePath = this.getContext().getDir("cache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        String dbPath = this.getContext().getDir("databases", 0).getPath();
        webSettings.setDatabasePath(dbPath);
        String geoPath = this.getContext().getDir("geolocation", 0).getPath();
        webSettings.setGeolocationDatabasePath(geoPath);

        // 特定机型和系统版本下改用软件渲染
        if (shouldDisableHardwareRenderInLayer()) {
            // The layer type changes only when the app-wide hardware-render flag is set as well;
            // any exception is printed and init carries on.
            if (AndroidSettings.isHardwareRenderEnabled) {
                try {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // setWebContentsDebuggingEnabled is a static call, so it is not tied to this instance.
        if (ServiceLocator.getInstance().isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * 禁止 file 协议跨域访问和混合内容，并通过反射对设置实现再次处理
     *
     * @param webSettings webSettings类
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void enableCrossDomain(WebSettings webSettings) {
        try {
            // The direct calls are gated by API level. The reflective calls after them apply the
            // same three settings to whatever concrete settings class getSettings() returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Added this method in API level 16
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // getMethod finds only public methods. If one is missing, the resulting exception
            // skips the remaining reflective calls, while any settings already applied stay in
            // effect.
            Class<? extends WebSettings> settingsClass = webSettings.getClass();
            Method setMixedContentMode = settingsClass.getMethod("setMixedContentMode", int.class);
            setMixedContentMode.invoke(webSettings, android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            Method setAllowUniversalAccessFromFileURLs = settingsClass.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            setAllowUniversalAccessFromFileURLs.invoke(webSettings, false);
            Method setAllowFileAccessFromFileURLs = settingsClass.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
            setAllowFileAccessFromFileURLs.invoke(webSettings, false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean shouldDisableHardwareRenderInLayer() {
        // Example: a samsung "GT-I9500" gives true on API 18 or 22 and false on API 21. A device
        // from any other manufacturer always gives false.
        boolean samsungI9500 = ((Build.MODEL != null) && Build.MODEL.contains("GT-I95") && (Build.MANUFACTURER != null) && Build.MANUFACTURER.equals("samsung"));
        boolean android_4_3 = (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2);
        boolean android_5_1 = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
        return samsungI9500 && (android_4_3 || android_5_1);
    }

    /**
     * After this call the view has been destroyed and must not be used again.
     */
    public void releaseWebView() {
        try {
            clearFormData();
            clearAnimation();
            clearChildFocus(this);
            clearDisappearingChildren();
            clearFocus();
            // Skipped on API 19 (KITKAT) and below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                clearSslPreferences();// 清除ssl信息
            }
            clearHistory();
            clearMatches();
            clearView();
            onPause();
            destroyDrawingCache();
            removeAllViews();
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
        } catch (Throwable e) {
            // Catching Throwable covers errors from any of the clear steps. The steps after a
            // failure are skipped, but the finally block still runs destroy().
            IKLog.errorWithThrowable(e, "InKeWebView", e.toString());
        } finally {
            try {
                destroy();
            } catch (Exception e) {
                IKLog.errorWithThrowable(e, "InKeWebView", e.toString());
            }
        }
    }


}
