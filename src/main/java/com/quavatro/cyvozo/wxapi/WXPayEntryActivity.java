package com.quavatro.cyvozo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.mechanism.thirdparty.weixin.pay.PayResultDispatcher;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.pay.WxPayResultModel;
import com.quavatro.cyvozo.pay.wechat.WxPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers a payment to: it hands the answer for the order being paid
 * (currentOrderId, set when the payment was sent) to the pay result listeners, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String currentOrderId;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayManager.WEIXIN_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResultDispatcher.getInstance().dispatchResult(new WxPayResultModel(currentOrderId, resp.errCode));
        }
        finish();
    }
}
