/*
 * Opens the web view activity through a ServiceLocator route named web_view_activity, passing the
 * WebKitParam and, optionally, a list of InkeJsBridge objects.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

public class WebViewLauncher {

    public static void launch(Context context, WebKitParam param) {
        // A null context or param opens nothing; launch passes no bridges.
        if (context == null || param == null) return;
        launchWithBridges(context, param, null);
    }

    public static void launchWithBridges(Context context, WebKitParam param, ArrayList<InkeJsBridge> bridges) {
        if (context == null || param == null) return;
        ServiceLocator.RouteBuilder route = ServiceLocator.getInstance().buildRoute(context, "web_view_activity")
                .withParam("WebKitParam", param);
        // The bridge parameter is added only for a non-empty list, so null and empty lists behave
        // the same.
        if (!CollectionUtils.isEmpty(bridges)) {
            route.withParam("InkeJsActivityBridges", bridges);
        }
        route.navigate();
    }
}
