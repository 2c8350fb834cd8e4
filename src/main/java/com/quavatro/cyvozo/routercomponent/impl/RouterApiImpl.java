/*
 * Thin RouterApi implementation that rejects a null context up front and otherwise forwards each
 * call to the RouterManager singleton, so all instances share the same handlers and interceptors.
 * resolve is the exception: it asks the ServiceLocator directly, passing the whole URL where
 * routeInkeLink passes only the pname.
 */
package com.quavatro.cyvozo.routercomponent.impl;

import android.content.Context;
import android.net.Uri;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.routercomponent.core.RouterManager;

import rx.functions.Action3;
import rx.functions.Func3;

public class RouterApiImpl implements RouterApi {
    @Override
    public void register(String scheme, String target, Action3<Context, Uri, String> handler) {
        RouterManager.getInstance().registerScheme(scheme, target, handler);
    }

    @Override
    public boolean open(Context context, String url, String referrer) {
        if (context == null) return false;
        return RouterManager.getInstance().skipLink(context, url, referrer);
    }

    @Override
    public ServiceLocator.RouteBuilder resolve(Context context, String url) {
        if (context == null) return null;
        // Returns null for a null context, so callers must check before chaining navigate().
        return ServiceLocator.getInstance().buildRoute(context, url);
    }

    @Override
    public boolean openThirdPartyApp(Context context, String url) {
        if (context == null) return false;
        return RouterManager.getInstance().openThirdPartyApp(context, url);
    }

    @Override
    public boolean handleUrlLoading(String url) {
        // Takes no context: RouterManager uses the current top activity, so the URL is handled
        // only while one exists.
        return RouterManager.getInstance().handleUrlLoading(url);
    }

    @Override
    public void setCommonInterceptor(Func3<Context, String, String, Boolean> interceptor) {
        RouterManager.getInstance().setCommonInterceptor(interceptor);
    }

    @Override
    public void setFallbackInterceptor(Func3<Context, String, String, Boolean> interceptor) {
        RouterManager.getInstance().setFallbackInterceptor(interceptor);
    }

    @Override
    public void setLinkInterceptor(Func3<Context, String, String, Boolean> interceptor) {
        RouterManager.getInstance().setLinkInterceptor(interceptor);
    }
}
