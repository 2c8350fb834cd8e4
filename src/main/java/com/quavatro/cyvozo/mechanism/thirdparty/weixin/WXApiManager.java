/*
 * Holds one lazily created IWXAPI, used to check whether WeChat is installed and recent enough,
 * and to open the WeChat app.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXApiManager {
    /**
     * Static, so it is shared by all callers and set when the single instance is constructed.
     */
    private static IWXAPI api;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private static WXApiManager instance;

    private WXApiManager(Context context){
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(),"YOUR_WX_APP_ID");
    }
    
    public static WXApiManager getInstance(Context context) {
        // Unlike WXAccount.getInstance, creation here is not synchronized.
        if (instance == null) {
            instance = new WXApiManager(context);
        }
        return instance;
    }
    
    // 2: no api, 0: WeChat not installed, -1: WeChat too old, 1: ready
    public int checkWxStatus() {
        if (api != null) {
            if (!api.isWXAppInstalled()) {
                return 0;
            } else {
                if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                    return -1;
                } else {
                    // Reaching this branch also registers the app id with WeChat; the method
                    // returns 1 whether or not registration succeeds.
                    if (!api.registerApp("YOUR_WX_APP_ID")) {
                        return 1;
                    }
                }
            }
        } else {
            return 2;
        }
        return 1;
        
    }
    
    public void openWxApp() {
        // Without an api the call does nothing.
        if(api != null) {
            api.openWXApp();
        }
    }
}
