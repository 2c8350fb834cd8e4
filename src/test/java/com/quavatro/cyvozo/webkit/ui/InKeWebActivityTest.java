package com.quavatro.cyvozo.webkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.webkit.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web page screen: the "web_view_activity" route opens InKeWebActivity on a page of the
 * stand-in back end, and the page's call through the JS bridge is answered by the global bridge
 * of its action.
 */
@RunWith(RobolectricTestRunner.class)
public class InKeWebActivityTest extends BackendSupport {
    private static Activity startApp() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void thePageLoadsAndItsBridgeCallIsAnswered() throws Exception {
        Activity host = startApp();
        String url = "http://127.0.0.1:" + backend.port() + "/web/bridge.html";
        PageNavigator.openWebUrl(host, url);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), opened.getComponent().getClassName());

        InKeWebActivity page = Robolectric.buildActivity(InKeWebActivity.class, opened).setup().get();
        InkeBridgeWebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf((android.webkit.WebView) webView.getView());
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(url));

        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("InKeJs\\.sendInkeNativeInfo\\('(.*)'\\)").matcher(html);
        assertTrue(call.find());
        Object bridge = shadow.getJavascriptInterface("InKeJs");
        Method send = bridge.getClass().getMethod("sendInkeNativeInfo", String.class);
        send.setAccessible(true);
        send.invoke(bridge, call.group(1));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();

        String answer = shadow.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:sendInkeJsInfo("));
        assertTrue(answer, answer.contains("\"action\":\"JSGetVersion\""));
        assertTrue(answer, answer.contains("\"version\":\"" + AppInfoUtils.getVersionName(page) + "\""));
    }

    @Test
    public void aPageWithAnEmptyAddressIsNotOpened() {
        Activity host = startApp();
        PageNavigator.openWebUrl(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
