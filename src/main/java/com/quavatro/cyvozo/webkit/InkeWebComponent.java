/*
 * Connects the web-view module to the app lifecycle. On app creation it registers the dialog and
 * navigator services, the web routes and the global JS bridges, then initialises X5 and the
 * WebView shared library unless the channel config requires confirmation; reCreate runs those last
 * two steps with no channel check. Router handlers turn scheme URIs into WebKitParam or
 * WebKitDialogParam objects, then navigate to InKeWebActivity or show InKeWebDialog. onEvent
 * translates string-keyed app events into EventBus posts and clears WebView cookies after logout.
 */
package com.quavatro.cyvozo.webkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.webkit.navigator.InKeWebViewNavigatorService;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.alipay.entity.AliPayAuthResult;
import com.quavatro.cyvozo.business.game.download.DownloadProgressEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.InkeComponent;
import com.quavatro.cyvozo.h5container.ui.webkit.share.WebShareEvent;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.pay.entity.PayResultModel;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.service.WebKitDialogService;
import com.quavatro.cyvozo.webkit.impl.WebKitServiceImpl;
import com.quavatro.cyvozo.webkit.event.WebViewAliPayEvent;
import com.quavatro.cyvozo.webkit.event.WebViewDialogCloseEvent;
import com.quavatro.cyvozo.webkit.event.WebViewRoomChargeSuccessEvent;
import com.quavatro.cyvozo.webkit.event.WebViewWxSharePlatformEvent;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebActivity;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;
import com.quavatro.cyvozo.webkit.x5.X5InitEvnService;
import com.quavatro.cyvozo.webkit.x5.X5Initializer;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;

public class InkeWebComponent implements InkeComponent {
    /**
     * Only the exact value "1" of the half_screen query parameter selects the dialog in the "web"
     * route; any other value, or a missing parameter, opens the full activity.
     */
    private static final String HALL_SCREEN_TRUE = "1";
    /**
     * Compared against the fallback interceptor's third argument; on a match, the URL is wrapped
     * in RequestParams with new=1.
     */
    private static final String IKLOGACTIONBODYTAG_ENTER_TICKER = "ticker";
    
    @Override
    public void afterAppCreate(Application application) {
        // Services and routes go first, then the bridges; X5 and shared library setup follow only
        // when the channel check below allows.
        registerServiceAndRouter();
        GlobalJsBridgeRegistry.registerGlobalJsBridges();
        
        ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
        // A missing ChannelConfig counts as no confirmation needed, so initialisation proceeds.
        boolean channelConfirm = channelConfig != null && channelConfig.isNeedConfirm();
        if(!channelConfirm) {
            initX5(application);
            addWebViewApkSharedLibraryFiles(application);
        }
    }
    
    @Override
    public void reCreate(Application application) {
        initX5(application);
        addWebViewApkSharedLibraryFiles(application);
    }
    
    private void registerServiceAndRouter() {
        // Providers.of gets a factory here, while the navigator below is a single lambda instance
        // wrapped in a supplier that always returns that same instance.
        ServiceLocator.getInstance().register(WebKitDialogService.class, Providers.of(WebKitServiceImpl::new));
        // The navigator only reports InKeWebActivity's canonical class name.
        InKeWebViewNavigatorService navigator = () -> InKeWebActivity.class.getCanonicalName();
        ServiceLocator.getInstance().register(InKeWebViewNavigatorService.class, Providers.of(() -> navigator));
        
        RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
        // Every route and the fallback interceptor depend on RouterApi; when it is absent, none of
        // them are registered.
        if(api != null) {
            // Registered with a null handler; the other routes build their params and navigate
            // through this key.
            api.register("web_view_activity",InKeWebActivity.class.getName(), null);
            
            api.register("myrank",InKeWebActivity.class.getName(), (context, url, fromId) -> {
               // Without ServiceApi the rank page URL cannot be looked up, so the route does
               // nothing.
               ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
               if(serviceApi == null) {
                   return;
               }
               
               String urlLink = serviceApi.lookup("RANK_INFO_PAGE");
               String title = AppContext.getString(R.string.userhome_my_level);
               WebKitParam webKitParam = new WebKitParam(urlLink,title);
               ServiceLocator.getInstance().buildRoute(context, "myrank").withParam("WebKitParam", webKitParam).navigate();
            });
            
            api.register("customerservice",InKeWebActivity.class.getName(), (context, url, fromId) -> {
                this.gotoService(context);
            });
            
            api.register("web",InKeWebActivity.class.getName(), (context, uri, fromId) -> {
                
                WebKitDialogParam dialogParam = null; 
                
                // Both values are read as query parameters of the scheme URI; url is expected to
                // arrive URL-encoded.
                String halfScreen = uri.getQueryParameter("half_screen");
                String url = uri.getQueryParameter("url");
                
                // If decoding throws, the exception is printed and the raw value is kept.
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Non-HTTP URLs fall through and this route does nothing.
                if(SchemeUtils.isHttpUrl(url)) {
                    // The one-argument WebKitDialogParam is used only when a safe-domain list
                    // exists and the host matches it. An empty list, an unmatched host or a parse
                    // error all end in the two-argument form with false.
                    ArrayList<String> safeList = TemplateManager.getInstance().getSafeWebDomains();
                    if(!CollectionUtils.isEmpty(safeList)) {
                        try {
                            String host = Uri.parse(url).getHost();
                            if(isListedWebHost(host, safeList)) {
                                dialogParam = new WebKitDialogParam(url);
                            }
                        } catch (Exception e) {
                            dialogParam = new WebKitDialogParam(url, false);
                            e.printStackTrace();
                        }
                    }
                    
                    if(dialogParam == null) {
                        dialogParam = new WebKitDialogParam(url, false);
                    }
                    
                    dialogParam.setFrom(fromId);
                    
                    // The dialog also requires the context to be an Activity that is not
                    // finishing. Otherwise, for example with an application context, the URL opens
                    // through the web_view_activity route.
                    if(HALL_SCREEN_TRUE.equals(halfScreen) && context instanceof  Activity && !((Activity) context).isFinishing()){
                        InKeWebDialog.showDialog(context, dialogParam, null, null);
                        
                    }else{
                        ServiceLocator.getInstance().buildRoute(context, "web_view_activity").withParam("WebKitParam", dialogParam).navigate();
                    }
                }
                
                
            });
            // The interceptor always opens the given URL through the web_view_activity route and
            // returns true, tagging the param with its third argument via setFrom.
            api.setFallbackInterceptor((context, url, iklog) -> {
                WebKitParam param;
                if(IKLOGACTIONBODYTAG_ENTER_TICKER.equals(iklog)) {
                    // For the ticker tag, the URL goes into RequestParams with new=1 added, and
                    // WebKitParam gets an empty string as its first argument.
                    RequestParams rp = new RequestParams(url);
                    rp.addParam("new", 1);
                    param = new WebKitParam("", rp);
                }else {
                    param = new WebKitParam(url);
                }
                param.setFrom(iklog);
                ServiceLocator.getInstance().buildRoute(context,"web_view_activity").withParam("WebKitParam",param).navigate();
                return true;
            });
        }
    }

    /**
     * Matches a host against the safe-domain list case-insensitively, either exactly or as a
     * subdomain. Empty hosts never match, and empty list entries are skipped.
     */
    private static boolean isListedWebHost(String host, ArrayList<String> domains) {
        if(TextUtils.isEmpty(host)) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.US);
        for(String domain : domains) {
            if(TextUtils.isEmpty(domain)) {
                continue;
            }
            String lowerDomain = domain.toLowerCase(Locale.US);
            // The leading dot limits suffix matches to whole labels. With domain "example.com",
            // host "m.Example.com" lowercases to "m.example.com" and matches, while
            // "badexample.com" neither equals the domain nor ends with ".example.com".
            if(lowerHost.equals(lowerDomain) || lowerHost.endsWith("." + lowerDomain)) {
                return true;
            }
        }
        return false;
    }

    private void initX5(Application application) {
        // X5Initializer.init always runs; only the follow-up service start depends on
        // X5InitEvnService.isSupported.
        X5Initializer x5Initializer = new X5Initializer();
        x5Initializer.init(application);
        
        if(X5InitEvnService.isSupported()) {
            IKLog.verbose("InkeWebComponent X5InitEvnService start service");
            X5InitEvnService.startService(application);
        }else {
            IKLog.verbose("InkeWebComponent X5InitEvnService OPPO level 22 (5.1.1) , not start service");
        }
    }

    private void addWebViewApkSharedLibraryFiles(Application application) {
        // The work runs on the computation executor, so this method returns before the shared
        // library list is changed.
        RxExecutors.Computation.submit(() -> {
            // The webViewSharedLibrary flag is read when the task runs, not when it is submitted.
            if(!AndroidSettings.webViewSharedLibrary) {
                return;
            }
            
            try {
                ApplicationInfo ai = application.getApplicationInfo();
                String[] share = ai.sharedLibraryFiles;
                int len = share != null ? share.length : 0;
                
                // One extra slot is reserved at the end for the provider APK. With two existing
                // entries the new array has length 3 and the provider goes at index 2; with none,
                // it has length 1.
                String[] as = new String[len + 1];
                
                if(share != null) {
                    System.arraycopy(share, 0, as, 0, share.length);
                }
                
                String webViewPackage = null;
                // The webview_provider global setting is read only on API 17 and later; on older
                // devices webViewPackage stays null and nothing is changed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webViewPackage = Settings.Global.getString(application.getContentResolver(),"webview_provider");
                }
                
                PackageInfo packageInfo = null;
                if(webViewPackage != null) {
                    try {
                        packageInfo = application.getPackageManager().getPackageInfo(webViewPackage, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }    
                }
                
                // If the provider package is unset or not installed, the prepared array is
                // discarded and sharedLibraryFiles keeps its old value.
                if(packageInfo != null) {
                    // append the WebView provider APK as an extra shared library
                    as[len] = packageInfo.applicationInfo.sourceDir;
                    application.getApplicationInfo().sharedLibraryFiles = as;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        });
    }

    @Override
    public void onEvent(String event, Object... args) {
        // Unknown event names reach default and are ignored; each known name leads to at most one
        // EventBus post.
        switch (event) {
            case "PAY_RESULT_EVENT":
                // Only a successful PayResultModel produces the charge-success event, while
                // WEB_VIEW_ROOM_CHARGE_SUCCESS below posts it with no check.
                if (args.length > 0 && args[0] instanceof PayResultModel && ((PayResultModel) args[0]).isSuccess) {
                    EventBus.getDefault().post(new WebViewRoomChargeSuccessEvent());
                }
                break;

            case "WEB_VIEW_ROOM_CHARGE_SUCCESS":
                EventBus.getDefault().post(new WebViewRoomChargeSuccessEvent());
                break;

            case "WEB_VIEW_ALIPAY_INFO":
                // Payload events post only when the first argument has the expected type; anything
                // else is dropped without logging.
                if (args != null && args.length > 0 && args[0] instanceof AliPayAuthResult) {
                    EventBus.getDefault().post(new WebViewAliPayEvent((AliPayAuthResult) args[0]));
                }
                break;

            case "WEB_VIEW_WX_SHARE_PLATFORM":
                if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                    EventBus.getDefault().post(new WebViewWxSharePlatformEvent((Boolean) args[0]));
                }
                break;

            case "WEB_VIEW_SHARE":
                if (args != null && args.length > 0 && args[0] instanceof WebShareEvent) {
                    EventBus.getDefault().post((WebShareEvent) args[0]);
                }
                break;
            case "WEB_VIEW_DIALOG_CLOSE":
                EventBus.getDefault().post(new WebViewDialogCloseEvent());
                break;
            case "ik_event_download_progress_not":
                if (args != null && args.length > 0 && args[0] instanceof DownloadProgressEvent) {
                    // The DownloadProgressEvent itself is reposted unchanged rather than wrapped.
                    EventBus.getDefault().post(args[0]);
                }
                break;
            case "event_logout_after":
                // Cookies are cleared asynchronously, so this returns before they are gone.
                this.removeAllCookies();
                break;
            default:
                break;
        }
    }

    private void removeAllCookies() {
        // The whole sequence runs on the io scheduler; the emitted "finish" value is ignored, and
        // failures are only logged.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            // createInstance comes first because CookieSyncManager.getInstance, used below on
            // older APIs, throws if no instance has been created.
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            // Before Lollipop the removals are pushed to storage with CookieSyncManager.sync. From
            // Lollipop on, removeAllCookies(null) clears them without a callback, and flush writes
            // the change out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            }
            subscriber.onNext("finish");
            subscriber.onCompleted();
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(o -> {

                }, error -> {
                    IKLog.errorWithThrowable(error, "清除WebView的Cookie");
                });
    }
    
    private void gotoService(Context context) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // A logged-out user gets a session-timeout toast and no navigation.
        if(!loginService.isLogin()) {
            ToastUtils.show(AppContext.getString(R.string.login_session_timeout), 0);
            return;
        }
        
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = userInfoService.getCurrentUser();
        
        // With no current user, or an empty CUSTOMER_SERVICE_LINK, the route does nothing.
        if(userModel != null) {
            int uid = userModel.id;
            ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
            String urlLink = serviceApi.lookup("CUSTOMER_SERVICE_LINK");
            if(TextUtils.isEmpty(urlLink)) {
                return ;
            }
            
            // The user id is appended as a query string, so a configured link ".../cs" with uid 42
            // becomes ".../cs?uid=42".
            urlLink = urlLink + "?uid=" + uid;
            String title = AppContext.getString(R.string.customer_service);
            
            // The three-argument WebKitParam takes the URL, false and the customer-service title.
            WebKitParam webKitParam = new WebKitParam(urlLink,false,title);
            ServiceLocator.getInstance().buildRoute(context, "web_view_activity").withParam("WebKitParam", webKitParam).navigate();
        }
        
    }
}
