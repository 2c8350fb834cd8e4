/*
 * Opens the web view screen through the service locator's router, passing the web parameters and,
 * when given, a list of JS bridges.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

public class WebViewLauncher {

    public static void open(Context context, WebKitParam param) {
        if (context == null || param == null) {
            return;
        }

        // Passes null bridges, so no bridge parameter is attached.
        openWithBridges(context, param, null);
    }

    public static void openWithBridges(Context context, WebKitParam param, ArrayList<InkeJsBridge> bridges) {
        if (context == null || param == null) {
            return;
        }

        // Routes to web_view_activity with the parameters under the key WebKitParam. A null or
        // empty bridge list is left out rather than sent empty.
        ServiceLocator.RouteBuilder nav = ServiceLocator.getInstance().buildRoute(context,
                "web_view_activity").withParam("WebKitParam", param);
        if (!CollectionUtils.isEmpty(bridges)) {
            nav.withParam("InkeJsActivityBridges", bridges);
        }
        nav.navigate();
    }
}
