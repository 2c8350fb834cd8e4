/*
 * Routes link strings by URL scheme. Links with the "inke" scheme are dispatched by their pname
 * query parameter, either to a registered handler or to a ServiceLocator route. Links matching
 * isTaobaoScheme or isTmallScheme open an outside app through an ACTION_VIEW intent when a fixed
 * package is installed. http(s) links go to an optional fallback interceptor. skipLink is the main
 * entry and uses routeInkeLink, normalizeUri and startViewIntent; handleUrlLoading is a separate
 * entry for page-load URLs that reuses skipLink for inke links. All state lives in one eagerly
 * created instance: the handler map and three interceptors, set through the setters and read on
 * every call.
 */
package com.quavatro.cyvozo.routercomponent.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.routercomponent.util.PackageInstallChecker;
import com.quavatro.cyvozo.routercomponent.util.SchemeChecker;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action3;
import rx.functions.Func3;

public class RouterManager {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static RouterManager instance = new RouterManager();
    /**
     * Maps pname to a custom handler; a key present here takes precedence over the ServiceLocator
     * route in routeInkeLink.
     */
    private Map<String, Action3<Context, Uri, String>> schemeHandlers = new HashMap<>();
    /**
     * Each interceptor receives (context, link, tag) and returns a nullable Boolean. For the
     * common and link interceptors, null counts as false; for the fallback interceptor, null means
     * no decision.
     */
    private Func3<Context, String, String, Boolean> commonInterceptor;
    private Func3<Context, String, String, Boolean> linkInterceptor;
    private Func3<Context, String, String, Boolean> fallbackInterceptor;

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return instance;
    }


    /**
     * @param scheme  pname
     * @param handler 若为null, 使用默认target
     */
    public void registerScheme(String scheme, String target, Action3<Context, Uri, String> handler) {
        // The duplicate check runs only in debug builds and only when a handler is given.
        // Otherwise a second registration replaces the earlier handler, while the target is always
        // passed to addScheme.
        if (ServiceLocator.getInstance().isDebug() && handler != null) {
            if (schemeHandlers.containsKey(scheme))
                throw new RuntimeException("pname:".concat(scheme).concat("重复注册!!!"));
        }
        ServiceLocator.getInstance().addScheme(scheme, target);
        if (handler != null)
            schemeHandlers.put(scheme, handler);
    }


    public boolean skipLink(Context context, String linkUrl, String tag) {
        if (context == null || TextUtils.isEmpty(linkUrl)) return false;
        if (commonInterceptor != null) {
            Boolean result = commonInterceptor.call(context, linkUrl, tag);
            if (result != null && result) return false;
        }

        IKLog.verbose("commonSkip linkUrl:", linkUrl);

        if (SchemeChecker.isInkeScheme(linkUrl))
            return routeInkeLink(context, linkUrl, tag);

        // Both store schemes need the same package; if it is absent they fall through and return
        // false, since they are not http.
        if ((SchemeChecker.isTaobaoScheme(linkUrl) || SchemeChecker.isTmallScheme(linkUrl)) &&
                PackageInstallChecker.isInstalled(context, "com.taobao.taobao")) {
            startViewIntent(context, linkUrl);
            return true;
        }

        // The fallback interceptor's answer is returned as-is; null leaves the default false.
        if (SchemeChecker.isHttpScheme(linkUrl) && fallbackInterceptor != null) {
            Boolean result = fallbackInterceptor.call(context, linkUrl, tag);
            if (result != null) {
                return result;
            }
        }
        return false;
    }

    /**
     * The result does not depend on which branch ran. With a pname, it is true only when the
     * ServiceLocator knows an activity class for that pname, even if a custom handler was invoked.
     * Without a pname, it is the link interceptor's answer.
     */
    private boolean routeInkeLink(Context context, String linkUrl, String tag) {
        Uri uri = normalizeUri(linkUrl);
        String pname = uri.getQueryParameter("pname");
        boolean hasDefaultTarget = !TextUtils.isEmpty(ServiceLocator.getInstance().getActivityClassName(pname)) && !TextUtils.isEmpty(pname);
        boolean hasCustomTarget = false;
        if (!TextUtils.isEmpty(pname)) {
            //custom handler
            if (schemeHandlers.containsKey(pname)) {
                Action3<Context, Uri, String> handler = schemeHandlers.get(pname);
                if (handler != null)
                    handler.call(context, uri, tag);
            } else
                ServiceLocator.getInstance().buildRoute(context, pname).navigate();
        } else if (linkInterceptor != null) {
            Boolean result = linkInterceptor.call(context, linkUrl, tag);
            hasCustomTarget = result != null && result;
        }

        return hasDefaultTarget || hasCustomTarget;
    }

    /**
     * Unlike skipLink, no interceptors run. Both branches need the same installed package, and the
     * method returns false otherwise, including for null or empty links.
     */
    public boolean openThirdPartyApp(Context context, String linkUrl) {
        if ((SchemeChecker.isTaobaoScheme(linkUrl) &&
                PackageInstallChecker.isInstalled(context, "com.taobao.taobao"))) {
            startViewIntent(context, linkUrl);
            return true;
        } else if ((SchemeChecker.isTmallScheme(linkUrl)) &&
                PackageInstallChecker.isInstalled(context, "com.taobao.taobao")) {
            startViewIntent(context, linkUrl);
            return true;
        }
        return false;
    }


    /**
     * 跳转第三方应用
     */
    private void startViewIntent(Context context, String url) {
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview时却有访问页面url时调用
     * 第三方app, 电话处理
     */
    public boolean handleUrlLoading(String url) {
        // Returns true when the URL was handled here and the page should not load it; false lets
        // normal loading continue.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("shouldOverrideUrlLoading:url:" + url);
        }
        if (TextUtils.isEmpty(url)) return false;

        // Every action below is launched from the top activity, so with no visible activity
        // nothing is handled.
        Activity currentActivity = ServiceLocator.getInstance().getTopActivity();
        if (currentActivity == null) return false;

        if (!TextUtils.isEmpty(url)) {
            // tel: links are handed to a view intent instead of being loaded.
            if (url.startsWith("tel:")) {
                Intent dial = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                ActivityLauncher.startActivity(currentActivity, dial);
                return true;
            }
        }

        //如 http://
        String scheme = Uri.parse(url).getScheme();
        // Scheme-less URLs, such as relative paths, stay with the page.
        if (TextUtils.isEmpty(scheme)) return false;

        // http || https
        if (SchemeChecker.isHttpScheme(url)) {
            // Plain web pages are left to load normally.
            return false;
        }

        if (SchemeChecker.isWeixinScheme(url)) {
            openWeixin(currentActivity, url);
            return true;
        }

        if (SchemeChecker.isInkeScheme(url)) {
            // Returns true even if skipLink could not route the link, so the page never loads the
            // inke URL itself.
            skipLink(currentActivity, url, "");
            return true;
        }

        // Both store schemes are reported as handled even when the package is missing; in that
        // case nothing is opened.
        if (SchemeChecker.isTaobaoScheme(url)) {
            if (PackageInstallChecker.isInstalled(currentActivity, "com.taobao.taobao"))
                startViewIntent(currentActivity, url);
            return true;
        }

        if (SchemeChecker.isTmallScheme(url)) {
            if (PackageInstallChecker.isInstalled(currentActivity, "com.taobao.taobao"))
                startViewIntent(currentActivity, url);
            return true;
        }

        return false;
    }

    private void openWeixin(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed launch shows a toast instead of failing silently.
            ToastUtils.show("请安装微信最新版");
        }
    }


    private boolean isInkeLink(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("inke");
    }

    private boolean hasPnameParam(String url) {
        return !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("pname"));
    }

    //inke links without a pname query get "inke://" turned into "inke://?" so the rest parses as the query
    private Uri normalizeUri(String url) {
        if (isInkeLink(url) && !hasPnameParam(url)) {
            return Uri.parse(url.replace("inke://", "inke://?"));
        }
        return Uri.parse(url);
    }

    //link处理前的拦截
    public void setCommonInterceptor(Func3<Context, String, String, Boolean> commonInterceptor) {
        // Only one interceptor of each kind is kept, and a later set replaces it. Passing null
        // removes it, because every call site checks for null first.
        this.commonInterceptor = commonInterceptor;
    }

    //http处理前的拦截
    public void setFallbackInterceptor(Func3<Context, String, String, Boolean> fallbackInterceptor) {
        this.fallbackInterceptor = fallbackInterceptor;
    }

    //inke处理前的拦截
    public void setLinkInterceptor(Func3<Context, String, String, Boolean> linkInterceptor) {
        this.linkInterceptor = linkInterceptor;
    }
}
