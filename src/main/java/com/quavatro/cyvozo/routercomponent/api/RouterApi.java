/*
 * Contract for in-app navigation: registering pname handlers, opening or resolving links,
 * launching outside apps by URL scheme, deciding URL loads met while a page loads, and installing
 * the three interceptors consulted during link routing.
 */
package com.quavatro.cyvozo.routercomponent.api;

import android.content.Context;
import android.net.Uri;

import com.wellara.core.framework.ServiceLocator;

import rx.functions.Action3;
import rx.functions.Func3;

public interface RouterApi {
    /**
     * pname is the query-parameter value that selects a route; a null handler leaves routing to
     * the className target.
     */
    void register(String pname, String className, Action3<Context, Uri, String> handler);

    boolean open(Context context, String inkeUrl, String referrer);

    ServiceLocator.RouteBuilder resolve(Context context, String inkeUrl);

    boolean openThirdPartyApp(Context context, String url);

    boolean handleUrlLoading(String url);

    void setCommonInterceptor(Func3<Context, String, String, Boolean> interceptor);

    void setFallbackInterceptor(Func3<Context, String, String, Boolean> interceptor);

    void setLinkInterceptor(Func3<Context, String, String, Boolean> interceptor);
}
