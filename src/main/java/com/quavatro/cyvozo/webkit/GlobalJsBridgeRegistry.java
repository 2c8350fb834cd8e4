/*
 * Registers a fixed set of bridge objects, one new instance each, as global bridges through
 * InKeH5Service.registerGlobalJsBridge on the H5 service that the InKeService singleton provides.
 * InkeWebComponent.afterAppCreate calls it once during startup, right after its services and
 * routes are registered, and reCreate does not call it again.
 */
package com.quavatro.cyvozo.webkit;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsAtomInfoBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsClipBoard;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsDataAnalyticsBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsEncryptBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsGetStoreKeyBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsIsExistAppBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsLogDBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsLogoutBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsOpenAppPackageBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsOpenAppSchemeBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsRefreshUserCenterBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsRequestInfoBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsRouterBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsSaveStoreKeyBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsShotToastBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsTrackerBridge;
import com.quavatro.cyvozo.webkit.bridge.GlobalJsVersionBridge;
import com.quavatro.cyvozo.webkit.bridge.JsLiveInfoBridge;
import com.quavatro.cyvozo.webkit.bridge.JsSignatureBridge;

public class GlobalJsBridgeRegistry {
    public static final String TAG = "a";

    /**
     * Bridges are registered in the order listed, and a throw from any call is caught and logged.
     * Every bridge after the failing one is then left unregistered, so place a new bridge with
     * that in mind.
     */
    public static void registerGlobalJsBridges() {
        // Both lookups sit outside the try, so a failure obtaining either service propagates to
        // the caller instead of being logged here.
        InKeService inKeService = InKeService.getInstance();
        InKeH5Service h5Service = inKeService.getInKeH5Service();
        try {
            h5Service.registerGlobalJsBridge(new GlobalJsVersionBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsAtomInfoBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsDataAnalyticsBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsRequestInfoBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsShotToastBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsTrackerBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsEncryptBridge());

            h5Service.registerGlobalJsBridge(new GlobalJsLogDBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsGetStoreKeyBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsSaveStoreKeyBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsRouterBridge());//全局jsBride：路由路径
            h5Service.registerGlobalJsBridge(new GlobalJsClipBoard());//全局jsBride：剪贴板
            h5Service.registerGlobalJsBridge(new GlobalJsIsExistAppBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsOpenAppSchemeBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsOpenAppPackageBridge());
            h5Service.registerGlobalJsBridge(new GlobalJsRefreshUserCenterBridge());//全局jsBride：刷新个人中心

            h5Service.registerGlobalJsBridge(new GlobalJsLogoutBridge());// 退出登录
            h5Service.registerGlobalJsBridge(new JsSignatureBridge());
            h5Service.registerGlobalJsBridge(new JsLiveInfoBridge());
        } catch (Throwable e) {
            IKLog.errorWithThrowable(e, "Global Js Bridge Register");
        }
    }
}
