/*
 * Wraps the WeChat open SDK for the pay module: one shared instance plus a static IWXAPI that
 * getInstance rebuilds from the application context on every call with a non-null context.
 * isWxAvailable checks the install and the supported API level and shows a toast when either
 * fails. sendPayRequest and sendBusinessWebviewRequest register the app id and send the request.
 * These methods read the static api, so getInstance must first be called with a context, or they
 * return false or do nothing.
 */
package com.quavatro.cyvozo.pay.wechat;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.pay.R;
import com.quavatro.cyvozo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager {

    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_PARTNERID = "YOUR_WEIXIN_PARTNER_ID";

    private static IWXAPI api;
    private static WxPayManager instance;

    /**
     * Passing a null context keeps the previous api, which stays null if no context was ever
     * given.
     */
    public static WxPayManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new WxPayManager();
        }
        if (ctx != null) {
            api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), WEIXIN_APPID);
        }
        return instance;
    }

    public boolean isWxAvailable() {

        if (api == null) {
            return false;
        } else if (!api.isWXAppInstalled()) {
            ToastUtils.show(ResourceUtils.getString(R.string.share_not_install_tip));
            return false;
        } else {
            // 微信版本需支持所需的 API
            boolean hasWxImg = api.getWXAppSupportAPI() >= 570425345;
            if (!hasWxImg) {
                ToastUtils.show(ResourceUtils.getString(R.string.share_fail_not_install_tip));
                return false;
            }
        }

        return true;
    }

    public void sendPayRequest(String currentOrderId, String prepayId, String nonceStr, String timeStamp, String sign) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("WXPayV3 prepayId:" + prepayId + " nonceStr:" + nonceStr
                    + " timestamp:" + timeStamp + " sign:" + sign);
        }

        if (api == null) {
            return;
        }

        // Written only once api is known to exist and before the request is sent, so this static
        // field holds this order whenever WeChat is opened.
        WXPayEntryActivity.currentOrderId = currentOrderId;
        PayReq req = new PayReq();
        req.appId = WEIXIN_APPID;
        req.partnerId = WEIXIN_PARTNERID;
        req.packageValue = "Sign=WXPay";
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // Registration is repeated before each send because getInstance may have just replaced api
        // with a new, unregistered one.
        api.registerApp(WEIXIN_APPID);
        api.sendReq(req);
    }

    public void sendBusinessWebviewRequest(WXOpenBusinessWebview.Req req) {
        if (api == null) {
            return;
        }

        api.registerApp(WEIXIN_APPID);
        api.sendReq(req);
    }
}
