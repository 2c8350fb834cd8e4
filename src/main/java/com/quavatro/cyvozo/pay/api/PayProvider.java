/*
 * Declares the payment entry points callers use: the WeChat availability check and pay request,
 * the WeChat business webview, Alipay, the JD Pay launch and JD Pay result handling, all
 * implemented by PayProviderImpl.
 */
package com.quavatro.cyvozo.pay.api;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

/**
 * 模块api类.
 */
public interface PayProvider {

	boolean isWxAppAvailable(Context context);

	void wxPay(Context context, String orderId, String prepayid, String nonceStr, String timeStamp, String sign);

	void wxOpenBusinessWebview(Context context, WXOpenBusinessWebview.Req req);

	void alipay(Activity activity, String orderInfo);

	void jdPay(Activity activity, String merchantId, String jdPayParam, String orderId, String nertificateId);

	void jdPayHandleResult(String orderId, String resultJson);

}
